/*
 * OnComplete passes link, text and bytes; OnTimeout passes no bytes.
 */
package com.valrevio.fesd77;

/**
 * 网络访问完毕，返回bytData
 */

public interface IOnWebComplete {
    void OnComplete(String strLink, String strData, byte[] bytData);
    void OnTimeout(String strLink, String strData);
}
