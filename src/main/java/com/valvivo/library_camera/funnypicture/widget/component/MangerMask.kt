/*
 * Builds and shows a guide overlay over a target view, in two variants that differ only in the
 * component added. Each method configures a GuideBuilder with alpha, corner, padding, overlay and
 * exit animation, registers a visibility listener, adds its component, then creates the Guide and
 * shows it on the given Activity. All builder settings and components must be in place before
 * createGuide is called.
 */
package com.valvivo.library_camera.funnypicture.widget.component

import android.app.Activity
import android.view.View

import com.valvivo.library_camera.funnypicture.widget.masking.Guide
import com.valvivo.library_camera.funnypicture.widget.masking.GuideBuilder

object MangerMask {

    /**
     * Shows the overlay with a LottieComponent as its content, highlighting the area around
     * targetView.
     */
    fun showFirstMask(context: Activity,targetView: View){
        //----------1.创建引导层------------
        val builder = GuideBuilder()
        builder
            .setTargetView(targetView) // 锚点View
            .setAlpha(150) // 背景透明度，0-255
            .setHighTargetCorner(20) // 镂空区域的圆角弧度
            .setHighTargetPadding(10) // 镂空区域的间隙
            .setOverlayTarget(true) // 是否覆盖目标区域 ， 就是镂空区是否也盖上你设置的背景颜色
            .setExitAnimationId(
                android.R.anim.fade_out
            ) // 退出动画
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {

            }
            override fun onDismiss() {

            }
        })

        //----------2.给引导层添加组件------------
        builder.addComponent(LottieComponent())

        //----------3.显示引导层------------
        val guide:Guide = builder.createGuide()
        // Set before show() so that it applies when this guide is displayed.
        guide.setShouldCheckLocInWindow(false)
        guide.show(context)
    }

    /**
     * Same setup as showFirstMask, but the content is a FaceTipsComponent, which plays its video
     * inside the overlay.
     */
    fun showFaceTipsMask(context: Activity,targetView: View){
        //----------1.创建引导层------------
        val builder = GuideBuilder()
        builder
            .setTargetView(targetView) // 锚点View
            .setAlpha(150) // 背景透明度，0-255
            .setHighTargetCorner(20) // 镂空区域的圆角弧度
            .setHighTargetPadding(10) // 镂空区域的间隙
            .setOverlayTarget(true) // 是否覆盖目标区域 ， 就是镂空区是否也盖上你设置的背景颜色
            .setExitAnimationId(
                android.R.anim.fade_out
            ) // 退出动画
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {

            }
            override fun onDismiss() {

            }
        })

        //----------2.给引导层添加组件------------
        builder.addComponent(FaceTipsComponent(""))

        //----------3.显示引导层------------
        val guide:Guide = builder.createGuide()
        guide.setShouldCheckLocInWindow(false)
        guide.show(context)
    }
}
