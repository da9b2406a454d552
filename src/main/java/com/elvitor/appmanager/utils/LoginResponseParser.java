/*
 * Reads JSON replies from a login service: one method pulls out an error text, the other copies
 * token fields and the given password into a StoreEntity and passes it to AppStoreManager.
 */
package com.elvitor.appmanager.utils;

import android.content.Context;

import com.elvitor.appmanager.beans.StoreEntity;

import org.json.JSONObject;

public final class LoginResponseParser
{
    public static String parseErrorMessage(final String jsonString)
    {
        String errorMsg = "";
        try
        {
            // The substring test picks the key, with "error" tried before "Message"; if neither
            // appears or parsing fails, the result is the empty string.
            if (jsonString.contains("error"))
                errorMsg = new JSONObject(jsonString).getString("error");
            else if (jsonString.contains("Message"))
                errorMsg = new JSONObject(jsonString).getString("Message");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errorMsg = "";
        }
        return errorMsg;
    }

    public static void saveLoginResponse(final String jsonString, final StoreEntity store, final Context ctx, final String password)
    {
        try
        {
            // getString throws on a missing key, which skips updateStoreEntity; fields assigned
            // before that key stay changed on store.
            final JSONObject jsonObject = new JSONObject(jsonString);
            store.S_PassWord = password;
            store.S_AccessToken = jsonObject.getString("access_token");
            store.S_TokenType = jsonObject.getString("token_type");
            store.S_ExpiresIn = jsonObject.getString("expires_in");
            store.S_RefreshToken = jsonObject.getString("refresh_token");
            store.S_UserId = jsonObject.getString("AccountId");
            AppStoreManager.getInstance(ctx);
            AppStoreManager.updateStoreEntity(store);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
