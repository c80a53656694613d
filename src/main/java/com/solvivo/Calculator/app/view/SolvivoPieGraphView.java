/*
 * Draws a pie chart with a legend beside it, inside a horizontal row that setSeries rebuilds from
 * a pie view, a transparent spacer and a description view, with the pie on the left unless
 * setIsPieRight(true) came first. Both inner views read the outer view's fields and share one
 * Paint and the centerY value, so each draw sets color, size and alignment before use.
 * ShowAndStartAnimation fades the pie in, then a Handler raises handlerSweepAngle by 6 degrees per
 * frame, and each step redraws the pie with slices uncovered in order. A press recorded in
 * onTouchEvent is hit-tested on the next pie draw, and the slice under it is drawn pushed outward
 * while clicking is enabled. setSeries must run before ShowAndStartAnimation or any draw, because
 * it creates both inner views and the series list.
 */
package com.solvivo.Calculator.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * pie chart
 */
public class SolvivoPieGraphView extends LinearLayout {
	private Context context;
	private Paint paint;
	private PieGraphView pieGraphView;
	private PieDescriptionView pieDesView;

	private List<PieSerie> series;
	private String title;
	private String disclaimer;
	private String leftupString;
	private String rightupString;
	private boolean isClickable = false;
	boolean isRotated;
	private float oldX;
	private float oldY;

	RectF oval = new RectF();
	Handler mHandler = new Handler();
	private float centerX;
	private float centerY;
	private int pieWidth;
	private int height;
	private float pieWeight = (float) 1.0;
	private float desWeight = (float) 2.0;
	private float horSpacing;
	private float screen_density;
	private float screen_scaled_density;
	private float desSpacing;
	private float desSize;

	private float titleSize;
	private float rightupSize;
	private float sp;

	private boolean isPieRight;

	private LinearLayout mContainer;

	/**
	 * Slice and legend-dot colors, taken in order by the non-negative entries only; the last three
	 * are 0, a fully transparent ARGB value, and setIsPieRight replaces the third entry.
	 */
	private int[] colors = { Color.rgb(248, 196, 128), Color.rgb(127, 173, 252), Color.rgb(137, 204, 190),
			Color.rgb(172, 156, 219), Color.rgb(191, 208, 154), Color.rgb(156, 157, 196), 0, 0, 0 };

	/**
	 * Used when inflated from layout XML. The context is cast to Activity to read display metrics,
	 * so it must be one; spacings default to 10 dp and text sizes to 15, 14 and 12 sp, each turned
	 * into pixels by the density values.
	 */
	public SolvivoPieGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		isRotated = false;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取屏幕密度（方法1）
		screen_density = dm.density;
		// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		screen_scaled_density = dm.scaledDensity;
		horSpacing = screen_density * 10;
		desSpacing = screen_density * 10;
		titleSize = screen_scaled_density * 15;
		desSize = screen_scaled_density * 14;
		rightupSize = screen_scaled_density * 12;

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mContainer);

		paint = new Paint();
	}

	public SolvivoPieGraphView(Context context) {
		super(context);

		this.context = context;

		isRotated = false;
		isPieRight = false;

		// This constructor leaves the spacings and the title and description sizes at 0 until the
		// setters are called; the top-right text, which has no setter, gets its usual size.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_density = dm.density;
		screen_scaled_density = dm.scaledDensity;
		rightupSize = screen_scaled_density * 12;

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mContainer);

		paint = new Paint();
	}

	/**
	 * Fills the disclaimer and both corner texts with empty strings, since both onDraw methods
	 * pass them straight to drawText.
	 */
	public void setSeries(List<PieSerie> series, String title) {
		this.setSeries(series, title, "", "", "");
	}

	/**
	 * Keeps, in order, only entries that are non-null and have a non-null description, then drops
	 * any previous inner views and builds the row anew. The current horSpacing becomes the spacer
	 * width and isPieRight picks the order, so setSpacingWidth and setIsPieRight must be called
	 * before this to take effect; zero widths with weights 1 and 2 give the pie one third and the
	 * legend two thirds of the space left after the spacer.
	 */
	public void setSeries(List<PieSerie> series, String title, String disclaimer, String leftupString, String rightupString) {
		this.series = new ArrayList<PieSerie>();
		int count = series.size();
		for (int i = 0; i < count; i++) {
			if (series.get(i) != null && series.get(i).getDes() != null) {
				this.series.add(series.get(i));
			}
		}
		this.title = title;
		this.leftupString = leftupString;
		this.rightupString = rightupString;
		this.disclaimer = disclaimer;

		if (mContainer.getChildCount() != 0) {
			mContainer.removeAllViews();
		}

		if (isPieRight) {
			pieDesView = new PieDescriptionView(context);
			mContainer.addView(pieDesView, new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					desWeight));
			// 添加一个间隔
			View v = new View(context);
			v.setLayoutParams(new LinearLayout.LayoutParams((int) horSpacing, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mContainer.addView(v);

			pieGraphView = new PieGraphView(context);
			mContainer.addView(pieGraphView, new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					pieWeight));
		} else {
			pieGraphView = new PieGraphView(context);
			mContainer.addView(pieGraphView, new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					pieWeight));

			// 添加一个间隔
			View v = new View(context);
			v.setLayoutParams(new LinearLayout.LayoutParams((int) horSpacing, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mContainer.addView(v);

			pieDesView = new PieDescriptionView(context);
			mContainer.addView(pieDesView, new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					desWeight));
		}
	}

	/**
	 * Animation progress in degrees, from 0 up to 360, which the pie's onDraw compares with each
	 * slice's start angle; reset by ShowAndStartAnimation and raised by
	 * PieGraphView.setSweepAngle.
	 */
	int handlerSweepAngle;

	/**
	 * 显示并开始动画
	 */
	public void ShowAndStartAnimation() {
		// Runs only while isRotated is false. Resets progress, fades the current pie view in over
		// 100 ms, and starts the sweep when the fade ends.
		if (!isRotated) {
			handlerSweepAngle = 0;

			AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);// 设置透明度改变
			aa.setDuration(100);// 设置动画持续时间
			aa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					postAnimation();
				}
			});
			pieGraphView.startAnimation(aa);
		}
	}

	/**
	 * The runnable reposts itself on mHandler, which belongs to the thread that built this view,
	 * and stops posting once progress reaches 360.
	 */
	private void postAnimation() {
		Runnable r = new Runnable() {
			public void run() {
				// Adds 6 degrees per frame (16 ms), so 60 steps reach exactly 360 in about a second
				// and then stop.
				if (handlerSweepAngle < 360) {
					pieGraphView.setSweepAngle(6);
					mHandler.postDelayed(this, 16);
				}
			}
		};
		mHandler.post(r);
	}

	/**
	 * set whether pie is clickable
	 * 
	 * @param isClickable
	 */
	public void setIsClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.oldX = event.getX();
			this.oldY = event.getY();
		}
		return super.onTouchEvent(event);

	}

	/**
	 * Takes dp and stores pixels; used for the spacer built in setSeries and for the legend's text
	 * indent on every draw.
	 */
	public void setSpacingWidth(int spacing) {
		horSpacing = screen_density * spacing;
	}

	/**
	 * Row gap in dp, stored as pixels; it also changes the row height used to center the legend on
	 * the pie.
	 */
	public void setDesSpacingHeight(int spacing) {
		this.desSpacing = screen_density * spacing;
	}

	/**
	 * Takes sp and stores pixels, which the getter returns: 15 at a scaled density of 2 gives 30.
	 */
	public void setTitleTextSize(float titleTextSize) {
		titleSize = titleTextSize * this.screen_scaled_density;
	}

	/**
	 * Same sp-to-pixel rule; a legend row is this size plus the row spacing tall.
	 */
	public void setDescriptionTextSize(float descriptionTextSize) {
		desSize = descriptionTextSize *this.screen_scaled_density;
	}

	public float getTitleTextSize() {
		return titleSize;
	}

	public float getDescriptionTextSize() {
		return desSize;
	}

	/**
	 * 是否饼图在右边，默认为false
	 * 
	 * @param isPieRight
	 */
	public void setIsPieRight(boolean isPieRight) {
		this.isPieRight = isPieRight;
		if (colors != null && colors.length >= 3) {
			colors[2] = Color.rgb(249, 137, 33);
		}
	}

	/**
	 * pie graph
	 */
	private class PieGraphView extends View {
		/**
		 * Pie radius in pixels, recomputed on each draw and used by the hit test.
		 */
		private float radius;
		private float minLength;

		public PieGraphView(Context context) {
			super(context);
			this.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}

		/**
		 * Each draw sizes the pie from this view, stores its center in the shared fields,
		 * hit-tests the last press, then draws slices clockwise from 3 o'clock.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// 获取饼图大小
			pieWidth = getWidth();
			height = getHeight();
			minLength = (height > pieWidth) ? pieWidth : height;
			// Dividing by 1.1 leaves room for a pushed-out slice: with a 220 px short side the
			// radius is 100, and the push of 0.1 × radius = 10 reaches exactly 110, the edge.
			radius = minLength / 2 / 1.1f;

			centerX = pieWidth / (float) 2.0;
			centerY = height / (float) 2.0;

			float total = 0;
			// 设置画笔和paint
			paint.setColor(Color.BLACK);
			paint.setTextSize(titleSize);
			paint.setTextAlign(Paint.Align.CENTER);
			sp = minLength / 2 * 3 / 11;
			float desHeight = series.size() * (desSize + desSpacing);
			// The legend block is centered on the pie's center, so the top-left text is drawn 5 dp
			// above where that block starts, centered over the pie.
			float topY = centerY - desHeight / 2;

			// 左上角描述
			canvas.drawText(leftupString, centerX, topY - 5 * screen_density, paint);

			// 圆形大小
			oval.left = centerX - radius;
			oval.top = centerY - radius;
			oval.right = centerX + radius;
			oval.bottom = centerY + radius;

			// 扇形起始角度
			float startAngle = 0;

			// Runs before this draw sets new angles, so the hit test uses the start and sweep
			// angles stored by the previous draw.
			getClickedSerie(series);
			// Negative values stay out of the total and below get no slice and advance neither the
			// start angle nor the color index; the legend shows them as plain rows.
			for (PieSerie pieSerie : series) {
				if (pieSerie.getNum() < 0) {

				} else {
					total += pieSerie.getNum();
				}
			}
			// 画扇形
			int j = 0;
			for (int i = 0; i < series.size(); i++) {
				PieSerie pieSerie = series.get(i);
				pieSerie.setStartAngle(startAngle);
				if (pieSerie.getNum() < 0) {

				} else {
					// Share of 360 degrees; values 1 and 3 give 90 and 270.
					float sweepAngle = (float) (pieSerie.getNum() / total * 360);
					// Only slices whose start the progress has reached are drawn. Each is drawn
					// from its start up to the current progress, past its own end, and later
					// slices paint over the excess, so at 360 each shows just its share.
					if (handlerSweepAngle >= startAngle) {
						paint.setColor(colors[j]);
						paint.setAntiAlias(true);
						paint.setFilterBitmap(true);
						if (pieSerie.isClicked()) {
							if (isClickable) {
								// Using 90 minus the middle angle turns sin into cos, so x =
								// 0.1r·cos(mid) and y = 0.1r·sin(mid), outward in the y-down
								// canvas: a slice centered on 90 degrees moves 0.1r straight down.
								double radian = Math.toRadians(90 - (pieSerie.getStartAngle() + sweepAngle / 2));
								float x = (float) (radius * 0.1 * Math.sin(radian));
								float y = (float) (radius * 0.1 * Math.cos(radian));
								oval.offset(x, y);
								canvas.drawArc(oval, pieSerie.getStartAngle(), sweepAngle, true, paint);
								// Restores the oval so the following slices use the unshifted
								// bounds.
								oval.offset(-x, -y);
							}
						} else {
							canvas.drawArc(oval, pieSerie.getStartAngle(), (handlerSweepAngle - startAngle), true, paint);
						}
						j++;
					}
					pieSerie.setSweepAngle(sweepAngle);
					startAngle = pieSerie.getStartAngle() + sweepAngle;
				}
			}
		}

		/**
		 * Adds degrees to the shared progress and requests a redraw; the animation runnable passes
		 * 6.
		 */
		public void setSweepAngle(int sweepAngle) {
			handlerSweepAngle = handlerSweepAngle + sweepAngle;
			invalidate();
		}

		private void getClickedSerie(List<PieSerie> series) {
			// The press was taken in the outer view's frame; this view may sit to the right in it.
			Point p = new Point(oldX - getLeft(), oldY - getTop());
			// A press outside the circle changes no marks, so an earlier selection stays.
			if (isOnPieChart(p)) {
				double angle = getAngle(p);
				for (PieSerie pieSerie : series) {
					if (pieSerie.getStartAngle() <= angle && angle <= (pieSerie.getStartAngle() + pieSerie.getSweepAngle())) {
						// The slice under the press is marked while clicking is enabled.
						pieSerie.setClicked(isClickable);
					} else {
						pieSerie.setClicked(false);
					}
				}
			}
		}

		/**
		 * Compares squared distance with the squared radius, avoiding a square root; points on the
		 * rim count as inside.
		 */
		private boolean isOnPieChart(Point p) {
			double sqValue = Math.pow((centerX - p.getX()), 2) + Math.pow((centerY - p.getY()), 2);
			double r2 = radius * radius;
			return sqValue <= r2;
		}

		/**
		 * Flips y so atan2 runs counter-clockwise, then maps to clockwise degrees from 3 o'clock
		 * as drawArc measures: below the center −90 becomes 90, above it 90 becomes 360 − 90 =
		 * 270, and directly right 0 becomes 360.
		 */
		private double getAngle(Point p) {
			double dx = p.getX() - centerX;
			double dy = -(p.getY() - centerY);
			double inRads = Math.atan2(dy, dx);

			if (inRads < 0)
				inRads = Math.abs(inRads);
			else
				inRads = 2 * Math.PI - inRads;

			return Math.toDegrees(inRads);
		}
	}

	/**
	 * description of the result
	 */
	private class PieDescriptionView extends View {
		private float desHeight;
		private float leftX;
		/**
		 * Legend reference line: the title sits 5 dp above it and row i's baseline is topY + (i +
		 * 1) × (desSize + desSpacing).
		 */
		private float topY;
		private float radius;

		public PieDescriptionView(Context context) {
			super(context);
			this.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			leftX = 0;
			// With the pie on the left this view is the later child and reuses the centerY the pie
			// view stored while drawing; with the pie on the right it comes first and sets centerY
			// from its own height.
			if (isPieRight) {
				centerY = getHeight() / 2;
			}
			// 计算描述高度
			desHeight = series.size() * (desSize + desSpacing);
			// A top-left text moves the title and rows down one row height, below the line where
			// the pie view draws that text.
			if (StringUtils.isNullOrEmpty(leftupString)) {
				topY = centerY - desHeight / 2;
			} else {
				topY = centerY - desHeight / 2 + (desSize + desSpacing);
			}

			// 显示右上角描述
			paint.setColor(Color.parseColor("#6c96c6"));
			paint.setTextSize(rightupSize);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setFakeBoldText (false);
			// Right-aligned, ending one title size short of this view's right edge, on the title's
			// baseline.
			canvas.drawText(rightupString, getWidth() - titleSize, topY - 5 * screen_density, paint);

			// 显示描述的title
			paint.setTextSize(titleSize);
			paint.setColor(Color.BLACK);
			paint.setFakeBoldText (false);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(title, leftX + desSize + horSpacing, topY - 5 * screen_density, paint);

			// 显示描述
			int j = 0;
			for (int i = 0; i < series.size(); i++) {
				// Negative entries are grey text rows with no dot and use no color; child rows
				// shrink by the gap between title and description size, so 15 sp titles and 14 sp
				// descriptions give 13 sp.
				if (series.get(i).getNum() < 0) {
					paint.setColor(Color.rgb(136, 136, 136));

					if (series.get(i).isChild()) {
						paint.setTextSize(desSize - (titleSize - desSize));
					} else {
						paint.setTextSize(desSize);
					}

					canvas.drawText(series.get(i).getDes(), leftX + desSize + horSpacing,
							topY + ((desSize + desSpacing) * (i + 1)), paint);
					paint.setColor(Color.BLACK);
					// Values start at the horizontal middle of the view, left-aligned since the
					// title set that alignment.
					canvas.drawText(series.get(i).getDes_value(), getWidth() / 2, topY + ((desSize + desSpacing) * (i + 1)),
							paint);
					UtilsLog.e("pie", "1, des: " + series.get(i).getDes() + ", left: " + (leftX + desSize) + ", top: "
							+ (topY + ((desSize + desSpacing) * (i + 1))));
				} else {
					// j counts only non-negative entries, the same order in which the pie view
					// hands out slice colors, so each dot matches its slice.
					paint.setColor(colors[j]);
					// 画圆形
					radius = desSize / 2 / (float) 1.5 ;
					float cx = leftX + desSize / 2;
					// desSize·i + desSpacing·(i+1) + desSize equals the row's baseline offset, so
					// cy is the baseline minus the radius and the dot's bottom rests on the text
					// baseline.
					float cy = topY + desSize * i + desSpacing * (i + 1) + desSize / 1 - radius;
					canvas.drawCircle(cx, cy, radius, paint);

					paint.setColor(Color.rgb(136, 136, 136));
					paint.setTextSize(desSize);
					// 画文字
					canvas.drawText(series.get(i).getDes(), leftX + desSize + horSpacing,
							topY + ((desSize + desSpacing) * (i + 1)), paint);
					paint.setColor(Color.BLACK);
					canvas.drawText(series.get(i).getDes_value(), getWidth() / 2, topY + ((desSize + desSpacing) * (i + 1)),
							paint);
					j++;

					UtilsLog.e("pie", "3, des: " + series.get(i).getDes() + ", left: " + (leftX + desSize) + ", top: "
							+ (topY + ((desSize + desSpacing) * (i + 1))));
				}
			}
			paint.setColor(Color.rgb(181, 181, 181));
			paint.setTextSize(desSize);
			// The disclaimer goes on the row after the last entry, in a lighter grey at
			// description size.
			canvas.drawText(disclaimer, leftX + desSize + horSpacing, topY + ((desSize + desSpacing) * (series.size() + 1)), paint);
		}
	}
}
