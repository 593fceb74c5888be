/*
 * Callbacks HtmlParser raises for start, progress percentage, timeout and completion.
 */
package com.valrevio.fesd77;

public interface IHtmlParserEvents {
    void OnStart();
    void OnProgessChange(int nPercent);
    void OnTimeout();
    void OnComplete();
}
