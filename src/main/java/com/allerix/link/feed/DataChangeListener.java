package com.allerix.link.feed;

/**
 * 피드 결과 변경사항을 리스너에 알려주는 클래스입니다.
 */
public interface DataChangeListener {

    /**
     * 피드 결과가 수신되었거나 변경되었을때 이 메소드가 호출됩니다.
     */
    void onDataChanged();
}
