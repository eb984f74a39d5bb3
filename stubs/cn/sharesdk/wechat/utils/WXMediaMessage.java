/*
 * Stand-in for ShareSDK's WeChat WXMediaMessage (outside code): a message's title, description
 * and media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
