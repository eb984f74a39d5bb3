package com.dorvolin.sdk.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.dorvolin.sdk.state.SdkState;

import java.io.UnsupportedEncodingException;

public class AvmpSigner {

    private static IJAQAVMPSignComponent avmpComponent;

    private static String logTag = "JAQ";

    private static int signType = 3;

    public static String sign(Context context, String signature) {
        String ret = signData(context, signature);
        if (ret != null) {
            SdkState.setWToken(ret);
        }
        return ret;
    }

    /**
     * he JAQ Component must be initialized before use, or you may get initialization error in runtime. The Component only initialize once,
     * thus you only need to initialize once before you do sth with AVMP.
     *
     * @param context used to get the application context.
     * @return true if initialize success, false if failed.
     */
    private synchronized static boolean initAvmp(Context context) {
        // init avmp JAQ component
        try {
            if (avmpComponent != null) {
                Log.d(logTag, "AVMP instance has been initialized");
                return true;
            }
            SecurityGuardManager guardManager = SecurityGuardManager.getInstance(context.getApplicationContext());
            IJAQAVMPSignComponent component = guardManager
                    .getInterface(IJAQAVMPSignComponent.class);
            if (component.initialize()) {
                avmpComponent = component;
                return true;
            }

        } catch (JAQException e) {
            // initialization error
            Log.d(logTag, "init failed with errorCode " + e.getErrorCode());
        } catch (Exception e) {
            // other fault
            Log.d(logTag, "unkown exception has occured");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 计算签名
     *
     * @param context
     * @param signature
     * @return
     */
    private synchronized static String signData(Context context, String signature) {
        try {
            // this will init the sdk silent
            if (!initAvmp(context)) {
                return null;
            }
            byte[] input = signature.getBytes("UTF-8");
            byte[] result = avmpComponent.avmpSign(signType, input);
            return new String(result, "UTF-8");

        } catch (JAQException ex) {
            Log.d(logTag, "avmp sign failed with errorCode=" + ex.getErrorCode());
        } catch (UnsupportedEncodingException e) {
            // 此处一般不会进入，编码格式错误
            Log.e(logTag, "UnsupportedEncodingException exception error !!!");
        }
        return null;
    }

}
