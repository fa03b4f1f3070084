// Stand-in for the uni-app host's module API (the host runtime can't be had here).
package io.dcloud.feature.uniapp.bridge;

/**
 * The JS function a module answers: the host hands data to it.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
