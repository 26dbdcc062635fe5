package com.ur.util.event;

/**
 * A registration that can be ended. Disposing twice does nothing more.
 */
public interface Subscription {

    Subscription NULL = new Subscription() {
        @Override
        public void dispose() {
        }
    };

    void dispose();
}
