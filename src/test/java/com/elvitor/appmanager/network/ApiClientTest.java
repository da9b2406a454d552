/*
 * Sends three ApiClient requests through the stub MarketServer, set as proxy, and checks how each
 * reaches the ResponseCallback: a success with a parsed body, an error answer from the server, and
 * an unreachable server. Each test waits until the Answer has a tag, which both callbacks set, and
 * then checks that the tag names the request type.
 */
package com.elvitor.appmanager.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvitor.appmanager.LayerState;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.utils.HashRequestType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Both callbacks write tag last, after response or failed, so once the wait sees a tag the
     * other field is already set.
     */
    static final class Answer implements ResponseCallback {
        volatile String tag;
        volatile Object response;
        volatile boolean failed;

        public void onSuccess(String tag, Object response) {
            this.response = response;
            this.tag = tag;
        }

        public void onFailure(String tag) {
            this.failed = true;
            this.tag = tag;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Answer answer = new Answer();
    private MarketServer server;

    @Before
    public void startServer() throws Exception {
        server = MarketServer.start(0);
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeDataOfTheCarIsFetchedAndParsed() throws Exception {
        // The pairs become the query string in the given order, as the recorded request below
        // shows.
        ApiClient.loadHomeData(context, answer, Arrays.asList(new BasicNameValuePair("carTypeId", "11"),
                new BasicNameValuePair("appClientTypeId", "2"), new BasicNameValuePair("index", "1"),
                new BasicNameValuePair("size", "20")));
        LayerState.await(() -> answer.tag != null);
        assertEquals(HashRequestType.HASH_HOME_DATA.toString(), answer.tag);
        List<String> names = new ArrayList<String>();
        // The body is parsed as a JSON array of m_app, and the names have to arrive in the
        // server's order.
        for (m_app app : new JsonBodyParser<m_app>(m_app.class).fromJsonArray(answer.response.toString()))
            names.add(app.AppName);
        assertEquals(Arrays.asList("NaviMate 导航伴侣", "TuneBox 音乐盒", "CarCheck 车况助手"), names);
        assertTrue(server.requests().contains(
                "GET api.market.example/api/apps/index?carTypeId=11&appClientTypeId=2&index=1&size=20"));
    }

    @Test
    public void serverErrorAnswerGoesToOnFailure() throws Exception {
        // An unknown user id makes the server answer with an error, which has to reach onFailure
        // rather than onSuccess.
        ApiClient.getUserInfo(context, answer, Arrays.asList(new BasicNameValuePair("userId", "9999"),
                new BasicNameValuePair("deviceId", "0000000000000000")));
        LayerState.await(() -> answer.tag != null);
        assertTrue(answer.failed);
        assertEquals(HashRequestType.HASH_GET_USERINFO.toString(), answer.tag);
    }

    @Test
    public void unreachableServerGoesToOnFailure() throws Exception {
        // Stopping the server before setting it as proxy again leaves updateCar nowhere to
        // connect, so it has to report failure under its own tag.
        server.stop();
        server.useAsProxy(); // its port is closed now
        HashMap<String, Object> car = new HashMap<String, Object>();
        car.put("CarType", 21);
        ApiClient.updateCar(context, answer, car);
        LayerState.await(() -> answer.tag != null);
        assertTrue(answer.failed);
        assertEquals(HashRequestType.HASH_UPDATE_CAR.toString(), answer.tag);
    }
}
