package org.quadarix.handwriting.curl;

/**
 * Animation step, resizing and resource release for a page-curl view.
 */
public interface CurlController {

  /**
   * 推进一帧翻页动画
   */
  void updateAnimation();

  /**
   * 更新视图尺寸并重新加载页面
   * @param w 视图的宽度
   * @param h 视图的高度
   */
  void setViewSize(int w, int h);

  /**
   * 释放三个页面的资源.
   */
  void recycle();
}
