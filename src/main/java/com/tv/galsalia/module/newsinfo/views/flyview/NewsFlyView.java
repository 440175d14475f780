/*
 * Animates a looping stream of comment sprites from right to left in a fixed number of lines. A
 * posted frame runnable moves every flying sprite and drops those fully past the left edge. It
 * then starts the next list sprite on each line whose last sprite has left enough room, redraws,
 * and reposts itself. schedule reposts only while neither paused nor stopped, and onDraw places
 * each sprite by its line index.
 */
package com.tv.galsalia.module.newsinfo.views.flyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * 弹幕：评论从右向左飞过，分 lines 行，按列表顺序依次出现，全部飞过后从头再来。
 * init 设好列表，不改暂停状态（新建时暂停）；setPause(false) 开始飞，setPause(true) 暂停；
 * stop 停下并清空，再次 init 重新开始。
 */
public class NewsFlyView extends View {

	/**
	 * The same TextSprite objects are reused on every loop, so a sprite still on screen cannot be
	 * started again.
	 */
	private ArrayList<TextSprite> list = new ArrayList<TextSprite>();
	private ArrayList<TextSprite> flying = new ArrayList<TextSprite>();
	/**
	 * Most recent sprite started on each line, sized by init; it has length 0 before init, so step
	 * starts nothing then.
	 */
	private TextSprite[] lastInLine = new TextSprite[0];
	/** 下一条出场的评论在 list 中的位置 */
	private int next;
	/**
	 * Frame delay in milliseconds; init replaces it with 1000 / fps.
	 */
	private int interval = 16;
	private float speed, lineHeight, gap;
	private boolean pause = true;
	private boolean stoped = true;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Runnable frame = new Runnable() {
		@Override
		public void run() {
			step();
			invalidate();
			// Reposting after each frame keeps the loop going; schedule removes any pending frame
			// first, so at most one is queued.
			schedule();
		}
	};

	public NewsFlyView(Context context) {
		super(context);
	}

	public NewsFlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param fps 每秒的帧数
	 * @param lines 弹幕的行数
	 */
	public void init(Activity activity, ArrayList<TextSprite> list, int fps, int lines) {
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		// fps must be above zero; the division is on integers, so 30 fps gives 33 ms.
		interval = 1000 / fps;
		// Speed is per frame, so 2 dp every 16 ms is about 125 dp per second.
		speed = 2 * dp;
		lineHeight = 32 * dp;
		gap = 30 * dp;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		paint.setColor(Color.WHITE);
		lastInLine = new TextSprite[lines];
		flying.clear();
		next = 0;
		stoped = false;
		dataChange(list);
	}

	/**
	 * 换成新的评论列表；正在飞的继续飞完
	 */
	public void dataChange(ArrayList<TextSprite> list) {
		// Copies the caller's list, so later changes to it do not affect the animation.
		this.list = new ArrayList<TextSprite>(list);
		// Keeps the loop position when it is still valid, else restarts from the first; with an
		// empty list next is 0 and step starts nothing.
		if (next >= this.list.size()) next = 0;
		for (TextSprite s : this.list) {
			s.loadHead();
		}
		schedule();
	}

	public void setPause(boolean pause) {
		this.pause = pause;
		schedule();
	}

	public void stop() {
		stoped = true;
		// Removing the pending frame ends the loop; only init clears stoped again.
		removeCallbacks(frame);
		flying.clear();
		invalidate();
	}

	private void schedule() {
		removeCallbacks(frame);
		if (!pause && !stoped) postDelayed(frame, interval);
	}

	private void step() {
		// Walks backwards so removing index i does not skip the sprite after it.
		for (int i = flying.size() - 1; i >= 0; i--) {
			TextSprite s = flying.get(i);
			s.x -= speed;
			// A sprite leaves once its right edge passes 0, that is, when all of it is off screen.
			if (s.x + s.getWidth(paint, lineHeight) < 0) flying.remove(i);
		}
		for (int line = 0; line < lastInLine.length && !list.isEmpty(); line++) {
			TextSprite last = lastInLine[line];
			// A line stays busy while its last sprite's right edge plus gap is beyond the view
			// width. For example, width 1080 with a sprite at x 900, width 200 and gap 90 gives
			// 1190, so nothing starts on that line.
			if (last != null && flying.contains(last) && last.x + last.getWidth(paint, lineHeight) + gap > getWidth()) continue;
			TextSprite s = list.get(next);
			// If the next sprite is still flying from the last loop, no further line is filled
			// this frame, so a short list never shows one comment twice at once.
			if (flying.contains(s)) break;
			s.x = getWidth();
			s.line = line;
			flying.add(s);
			lastInLine[line] = s;
			// Wraps to 0 after the last sprite, which makes the stream loop.
			next = (next + 1) % list.size();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (TextSprite s : flying) {
			// Row top is line * (lineHeight + gap/3) + gap/3; with 32 dp rows and a 30 dp gap the
			// tops are 10, 52 and 94 dp.
			s.draw(canvas, paint, s.line * (lineHeight + gap / 3) + gap / 3, lineHeight);
		}
	}
}
