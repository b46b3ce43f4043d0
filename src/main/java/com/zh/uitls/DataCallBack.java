package com.zh.uitls;

/**
 * 通知方法
 */
public interface DataCallBack {
    /**
     * 通知方法
     */
    public void notifyInfo(String msgKey, String msgValue);
}
