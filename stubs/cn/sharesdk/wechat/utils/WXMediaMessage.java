/*
 * Stand-in for ShareSDK's WeChat WXMediaMessage (outside code): a message and its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
