/*
 * Defines the callback for push events: an optional hook for pass-through text and a required hook
 * for notification events. PushMessage carries the details of each notification.
 */
package com.android.sdk.guns.impl;

/**
 * 描述：推送消息回调
 *
 */
public abstract class PushActionListener{

    /**
     * 透传
     * @param msg
     */
    public void throughPassMessage(String msg){

    }

    /**
     * 通知回调
     * @param type
     * @param msg
     */
    public abstract void notificationMessage(int type,PushMessage msg);


    /**
     * Plain holder of one push notification's fields; every String field starts as an empty
     * string, so reading one never yields null unless a caller assigns null.
     */
    public static class PushMessage{

        /**
         * This and ACTION_CLICK are the two type codes named here for notificationMessage; the
         * fields are static but not final, so any code can reassign them.
         */
        public static int ACTION_SHOW = 0x1;//消息通知消息展示

        /**
         * Kept distinct from ACTION_SHOW; a listener compares its type argument against these
         * values.
         */
        public static int ACTION_CLICK = 0x2;//消息点击


        //消息ID
        public String msgId = "";
        //任务ID
        public String taskId = "";
        //消息标题
        public String title = "";
        //消息内容
        public String content = "";
        //消息渠道
        public int channel = -1;
        //消息对应的客户端id
        public String cid = "";

        /**
         * Builds a readable dump of all six fields, with string values quoted and the numeric
         * channel left bare.
         */
        @Override
        public String toString() {
            return "PushMessage{" +
                    "msgId='" + msgId + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", channel=" + channel +
                    ", cid='" + cid + '\'' +
                    '}';
        }
    }






}
