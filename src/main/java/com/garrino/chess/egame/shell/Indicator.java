/*
 * Positions and animates the overlay images indexed 0 to 4: an error flash, a flying piece, the
 * last move's source and destination markers, and a selection marker. Square positions come from
 * Game.getSquareLocRelativeToScreen and are applied as AbsoluteLayout params sized to
 * SELECTED_BITMAP. The end callback of the piece animation calls Game.pcAnimDone, which advances
 * play after each move and each takeback step.
 */
package com.garrino.chess.egame.shell;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.core.Static;

/**
 * Indicator提供各类游戏动画的介质，比如落子动画、走法提示、提示着法的动画等
 */
public final class Indicator {

    public static final byte ERR_IDX = 0; // 存放错误提示动画图片的索引
    public static final byte PC_IDX = 1; // 存放飞行棋子的索引
    public static final byte SRC_IDX = 2; // 存放起点提示的索引
    public static final byte DST_IDX = 3; // 存放终点提示的索引
    public static final byte SELECT_IDX = 4; // 存放用户已选子提示的索引

    private ImageView[] imgGroup = null; // 记录指示器使用的图片
    private Animation errAnim = null; // 错误提示动画
    /**
     * Replaced on every startMoveAnim; stopAnim cancels only the most recent one.
     */
    private Animation pcAnim = null; // 飞行棋子的落子动画

    private Game game = null; // Game的引用

    public Indicator(Game game, ImageView[] imgGroup) {

        this.game = game;
        this.imgGroup = imgGroup;
        // Every image starts hidden and becomes visible only when a method positions it.
        for (ImageView iv : this.imgGroup) {
            iv.setVisibility(View.INVISIBLE);
        }

        // Fades from opaque to transparent in 300 ms, and one object is reused for every error
        // flash.
        errAnim = new AlphaAnimation(1.0f, 0.0f);
        errAnim.setDuration(300);
        // PC_IDX gets no bitmap here; startMoveAnim sets it for each move.
        this.imgGroup[ERR_IDX].setImageBitmap(AppStatic.ERR_BITMAP);
        this.imgGroup[SRC_IDX].setImageBitmap(AppStatic.SELECTED_BITMAP);
        this.imgGroup[DST_IDX].setImageBitmap(AppStatic.SELECTED_BITMAP);
        this.imgGroup[SELECT_IDX].setImageBitmap(AppStatic.SELECTED_BITMAP);
    }

    /**
     * 让指示器显示当前选中的方格索引
     */
    public void showSelectIndicator(int sqIdx) {
        setIndicatorLocation(sqIdx, imgGroup[SELECT_IDX]);
        imgGroup[SELECT_IDX].setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏选子指示器
     */
    public void hideSelectIndicator() {
        imgGroup[SELECT_IDX].setVisibility(View.INVISIBLE);
    }

    /**
     * 显示刚结束的一步的着法提示
     */
    public void showMoveIndicator(int mv) {

        // A move with square 0 on either side counts as no move, so both markers are hidden
        // instead of being placed on square 0.
        if (Static.SRC(mv) == 0 || Static.DST(mv) == 0) {
            hideMoveIndicator();
            return;
        }

        setIndicatorLocation(Static.SRC(mv), imgGroup[SRC_IDX]);
        setIndicatorLocation(Static.DST(mv), imgGroup[DST_IDX]);

        imgGroup[SRC_IDX].setVisibility(View.VISIBLE);
        imgGroup[DST_IDX].setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏着法提示
     */
    public void hideMoveIndicator() {
        imgGroup[SRC_IDX].setVisibility(View.INVISIBLE);
        imgGroup[DST_IDX].setVisibility(View.INVISIBLE);
    }

    /**
     * 设置某个指示器的绝对坐标
     */
    private void setIndicatorLocation(int sqIdx, ImageView iv) {
        int loc[] = new int[2];
        game.getSquareLocRelativeToScreen(loc, sqIdx); // 取得方格相对于屏幕的坐标
        // Every indicator, including the flying piece and the error image, is sized to
        // SELECTED_BITMAP and placed at the square's left and top.
        AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(
                AppStatic.SELECTED_BITMAP.getWidth(),
                AppStatic.SELECTED_BITMAP.getHeight(), loc[0], loc[1]);
        iv.setLayoutParams(p);
    }

    /**
     * 显示错误提示动画
     */
    public void startErrAnim(int sqIdx) {
        setIndicatorLocation(sqIdx, imgGroup[ERR_IDX]);
        // 设置错误动画的播放完毕处理函数
        errAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                imgGroup[ERR_IDX].setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        imgGroup[ERR_IDX].setVisibility(View.VISIBLE);
        imgGroup[ERR_IDX].startAnimation(errAnim);
    }

    /**
     * 显示移动棋子动画
     */
    public void startMoveAnim(int move, Bitmap pc) {

        imgGroup[PC_IDX].setImageBitmap(pc);
        int[] srcLoc = new int[2];
        int[] dstLoc = new int[2];
        game.getSquareLocRelativeToScreen(srcLoc, Static.SRC(move)); // 获取起点坐标
        game.getSquareLocRelativeToScreen(dstLoc, Static.DST(move)); // 获取终点坐标
        // The piece is placed at the source square, because TranslateAnimation offsets are
        // relative to the view's own position.
        setIndicatorLocation(Static.SRC(move), imgGroup[PC_IDX]);

        imgGroup[PC_IDX].setVisibility(View.VISIBLE);
        // The offsets are destination minus source. Example: source (100,200) and destination
        // (160,200) slide the piece 60 pixels right over 400 ms.
        pcAnim = new TranslateAnimation(0, dstLoc[0] - srcLoc[0], 0, dstLoc[1]
                - srcLoc[1]);
        pcAnim.setDuration(400);
        pcAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // This drives the game forward: pcAnimDone plays the sound and may start the next
                // takeback step, so the piece is hidden first.
                imgGroup[PC_IDX].setVisibility(View.INVISIBLE);
                game.pcAnimDone();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        imgGroup[PC_IDX].startAnimation(pcAnim);
    }

    /**
     * 停止落子动画
     */
    public void stopAnim() {
        if (pcAnim != null) {
            // Both cancel and reset are called, so the reused view carries no half-finished
            // translation into the next game.
            pcAnim.cancel();
            pcAnim.reset();
        }
    }

}
