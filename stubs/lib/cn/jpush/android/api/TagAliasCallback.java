// Stand-in for the push client's TagAliasCallback (cn.jpush.android.api): the answer to
// JPushInterface.setAliasAndTags; responseCode 0 means success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
