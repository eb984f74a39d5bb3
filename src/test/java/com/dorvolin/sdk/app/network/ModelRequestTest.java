/*
 * Checks that network models deliver their result to a presenter: a successful request through
 * onModelSuccesses with a tag, and an unreachable server through onModelFail. Present records both
 * outcomes and answered() lets StandIn.await poll until either has arrived, since the models
 * answer asynchronously.
 */
package com.dorvolin.sdk.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.request.RegexpRequestData;
import com.dorvolin.sdk.app.network.entity.response.AccountDetailResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.model.RegexpModel;
import com.dorvolin.sdk.app.network.model.SystemInfoModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.testing.StandIn;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelRequestTest {

    /** What a page's presenter is told by a model. */
    static class Present implements BasePresent {
        /**
         * Only onModelSuccesses and onModelFail fill these fields; onModelSuccess leaves them
         * untouched.
         */
        ResponseData data;
        String tag;
        java.lang.Error error;

        @Override
        public void attachView(View view) {
        }

        @Override
        public void detachView() {
        }

        @Override
        public boolean isViewAttached() {
            return true;
        }

        @Override
        public void cancelTask(int type) {
        }

        @Override
        public void onModelSuccess(ResponseData responseData) {
        }

        @Override
        public void onModelSuccesses(ResponseData responseData, String tag) {
            this.data = responseData;
            this.tag = tag;
        }

        @Override
        public void onModelFail(java.lang.Error error) {
            this.error = error;
        }

        /**
         * True once either callback has run, whichever comes first.
         */
        boolean answered() {
            return tag != null || error != null;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timedRequestReachesThePresenter() {
        // Called for its effect of having the server running before the request is sent.
        StandIn.server();
        Present present = new Present();
        new RegexpModel(present, new RegexpRequestData(context)).executeTask();
        StandIn.await(present::answered);
        assertEquals("GetRegexpResponseData", present.tag);
        // getPhone here holds a pattern, and the fixed number must match it.
        String phone = ((AccountDetailResponseData) present.data).getPhone();
        assertTrue("13800138000".matches(phone));
    }

    @Test
    public void serverDownReportsA404Error() throws Exception {
        StandIn.server();
        // Binding port 0 takes a free port; closing the socket at once leaves nothing listening
        // there, so requests to that base fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("sdk.api.base", "http://127.0.0.1:" + socket.getLocalPort());
        }
        try {
            Present present = new Present();
            new SystemInfoModel(present, new AppInfoRequestData(context)).executeTask();
            StandIn.await(present::answered);
            // An unreachable server is reported with the message "404 error".
            assertEquals("404 error", present.error.getMessage());
        } finally {
            // Runs even when the assertion fails, so the next test calls StandIn.server() afresh.
            StandIn.server();
        }
    }
}
