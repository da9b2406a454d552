package com.allerix.link.feed;

/**
 * 데이터 소스의 변경 알림을 받는 리스너 클래스
 */
final class FeedManagerListener implements DataChangeListener {

    final FeedManager manager;
    
    /**
     * Created in FeedManager's field initializer, so there is one listener per manager.
     */
    FeedManagerListener(FeedManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onDataChanged() {
        // 현재 콜백을 읽기만 하고 별도 처리는 하지 않음.
        FeedCallback currentCb = manager.callback;
    }
}
