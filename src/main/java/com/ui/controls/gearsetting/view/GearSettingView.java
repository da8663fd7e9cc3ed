/*
 * Draws a stack of concentric 230 degree arcs with child labels and a thumb, and lets the user
 * turn the thumb to pick a child at each level. The tree lives in GearSettingPresenter and can
 * only be laid out once the view has a width, so createGearInfo runs from onWindowFocusChanged or
 * from the first onDraw, and sets mInit once a tree exists. Drawing follows the checked child from
 * the root outward. ACTION_DOWN routes a touch to a ring by its distance from the centre; a drag
 * or tap then moves the thumb, and ACTION_UP snaps it to a child slot, stores it as the checked
 * child and reports it to the listener.
 */
package com.ui.controls.gearsetting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.utils.XUtils;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.utils.GeometryUtils;
import com.ui.controls.gearsetting.listener.OnGearSettingItemClickListener;
import com.ui.controls.gearsetting.model.GearInfo;
import com.ui.controls.gearsetting.model.Node;
import com.ui.controls.gearsetting.presenter.GearSettingPresenter;
import com.ui.libs.R;

import java.util.List;

public class GearSettingView extends View {
	private Paint mPaint;

	/**
	 * Holds the node tree and all angle math; created in initData before attributes are read.
	 */
	private GearSettingPresenter mPersenter;
	
	//操作的光标
	private int mOperationIcoId;
	/**
	 * Thumb bitmap, drawn centred on the operation point of each visible node.
	 */
	private Bitmap mOperationIcoBmp;
	
	//档文字大小
	private float mGearTextSize;
	
	//档文字颜色
	private int mGearTextColor;
	
	//档背景颜色
	private int mGearArcColor;
	
	private OnGearSettingItemClickListener mItemClickLs;
	
	/**
	 * Set once createGearInfo has built a tree; until then onDraw tries to build instead of
	 * drawing.
	 */
	private boolean mInit;
	
	/**
	 * View centre, set by createGearInfo; touch handling measures distances and angles from it.
	 */
	private GeometryPoints mCenterPoint;
	
	/**
	 * Ring chosen on ACTION_DOWN; move and up events act on it.
	 */
	private Node mCurNode;
	
	/**
	 * True only when the press started on the thumb, which enables dragging.
	 */
	private boolean mIsMove;
	
	public GearSettingView(Context context) {
		super(context);
		init(null, 0);
	}

	public GearSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public GearSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	
	private void init(AttributeSet attrs, int defStyle) {
		// initData must come first, because initAttributes writes the gear spacing into the
		// presenter.
		initData();
		
		initAttributes(attrs, defStyle);

		// mPaint is only passed to drawBitmap for the thumb.
		mPaint = new Paint();
		mPaint.setColor(android.graphics.Color.RED);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
	}
	
	private void initAttributes(AttributeSet attrs, int defStyle){
		// Once a max level is set, createGearInfo replaces the gear_spacing value with a spacing
		// derived from the view width.
		TypedArray ta=getContext().obtainStyledAttributes(attrs,R.styleable.GearSettingView, defStyle, 0);
		//光标
		mOperationIcoId=ta.getResourceId(R.styleable.GearSettingView_operation_ico, R.drawable.thumb);
		//档间距
		mPersenter.setGearSpacing(ta.getDimension(R.styleable.GearSettingView_gear_spacing, GearSettingPresenter.GEAR_SPACING));
		//档背景颜色
		mGearArcColor=ta.getColor(R.styleable.GearSettingView_arc_bg, Color.BLACK);
		//档文字颜色
		mGearTextColor=ta.getColor(R.styleable.GearSettingView_gear_setting_text_color, Color.BLUE);
		//档文字大小
		mGearTextSize=ta.getDimension(R.styleable.GearSettingView_gear_setting_text_size, 40);
		
		mOperationIcoBmp=BitmapFactory.decodeResource(getResources(), mOperationIcoId);
		ta.recycle();
	}
	
	
	private void initData(){
		mPersenter=new GearSettingPresenter();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGear(canvas);
	}
	
	private void drawGear(Canvas canvas){
		if(canvas==null){
			return;
		}
		drawGears(canvas, mPersenter.getNode());
	}
	
	/**
	 * Draws the ring, labels and thumb for node, then recurses into the checked child only, so one
	 * ring per level of the selected path is shown. Recursion stops at a leaf or at a
	 * childCheckedId outside the children.
	 */
	private void drawGears(Canvas canvas,Node node){
		if(!mInit){
			// This pass only builds; createGearInfo posts a redraw when it succeeds.
			createGearInfo();
		}else{
			if(node==null){
				return;
			}
			if(node.isLeaf()){
				return;
			}
			drawBackground(canvas, node.getCircularPoints());
			drawNodeName(canvas, node.getCircularPoints(), node.getChildrenNodes());
			canvas.save();
			canvas.drawBitmap(mOperationIcoBmp, node.getOperationPoints().x-mOperationIcoBmp.getWidth()/2, node.getOperationPoints().y-mOperationIcoBmp.getHeight()/2, mPaint);
			canvas.restore();
			List<Node> list=node.getChildrenNodes();
			int childCheckedId=node.getChildCheckedId();
			if(list!=null && childCheckedId>=0 && childCheckedId<list.size()){
				drawGears(canvas, list.get(childCheckedId));
			}
		}
	}
	
	private void drawBackground(Canvas canvas,GeometryPoints circularPoints){
		if(canvas==null){
			return;
		}
		Paint bg=new Paint();
		bg.setColor(mGearArcColor);
		bg.setStyle(Paint.Style.STROKE);
		bg.setStrokeWidth(XUtils.dp2px(getContext(), 4));
		bg.setAntiAlias(true);
		// The bounds come from the view centre and the ring radius; createGearInfo puts the ring
		// centre at that same point.
		float left=(getWidth()/2-circularPoints.radius);
		float top=(getHeight()/2-circularPoints.radius);
		float right=((getWidth()/2)+circularPoints.radius);
		float bottom=((getHeight()/2)+circularPoints.radius);
		// Canvas angles run clockwise from 3 o'clock: start 155 with sweep 230 ends at 25, leaving
		// the 130 degree gap centred on 90, straight down.
		float startAngle=270-GearSettingPresenter.MAX_ANGLE/2;
		float sweepAngle=GearSettingPresenter.MAX_ANGLE;
		RectF rect=new RectF(left, top, right, bottom);
		canvas.drawArc(rect, startAngle, sweepAngle, false, bg);
	}
	
	private void drawNodeName(Canvas canvas,GeometryPoints circularPoints,List<Node> list){
		if(canvas==null){
			return;
		}
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(mGearTextColor);
		paint.setTextSize(mGearTextSize);
		float width=0;
		float height=0;
		float angle=0;
		float textAngle=0;
		String contentString="";
		// Same slot layout as the presenter: child i sits at (i+1)*(230/anCount) along the arc,
		// using integer width, then mapped to 245..360 / 0..115. With 4 children the labels fall
		// at 291, 337, 23 and 69.
		int anCount=list.size()+1;
		for(int i=0;i<list.size();i++){
			angle=GearSettingPresenter.MAX_ANGLE/anCount*(i+1);
			if(angle<GearSettingPresenter.MAX_ANGLE/2){
				textAngle=angle+360-GearSettingPresenter.MAX_ANGLE/2;
				angle+=360-GearSettingPresenter.MAX_ANGLE/2;

			}else{
				angle-=GearSettingPresenter.MAX_ANGLE/2;
				textAngle=angle;

			}
			
			contentString=list.get(i).getName();
			width=XUtils.getFontWidth(paint, contentString);
			height=XUtils.getFontHeight(paint);
			GeometryPoints textPoint=GeometryUtils.getSameAngleDifferRadius(angle, circularPoints.radius, circularPoints);
			// Rotate about the label point so the text follows the ring, then undo the rotation so
			// the next label starts from an unrotated canvas.
			canvas.rotate(textAngle, textPoint.x, textPoint.y);
			canvas.drawText(contentString, textPoint.x-width/2, textPoint.y-height/2, paint);
			canvas.rotate(-textAngle, textPoint.x, textPoint.y);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag=true;
		int action=event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			flag=dealWithTouchDown(event);
			break;
			
		case MotionEvent.ACTION_UP:
			flag=dealWithTouchUp(event);
			break;
			
		case MotionEvent.ACTION_MOVE:
			flag=dealWithTouchMove(event);
			break;

		// Any other action returns true, so the view keeps receiving the gesture.
		default:
			break;
		}
		return flag;
	}
	
	//down事件
	private boolean dealWithTouchDown(MotionEvent event){
		boolean flag=true;
		//手指按下点
		GeometryPoints touchPoint=new GeometryPoints(event.getX(), event.getY());
		//获取手指触摸处所在的档位
		mCurNode=mPersenter.getTouchGearLevel((float)Math.hypot(touchPoint.x-mCenterPoint.x, touchPoint.y-mCenterPoint.y));
		if(mCurNode==null){
			// No ring was hit, so the default View handling decides whether later events of this
			// gesture arrive.
			flag=super.onTouchEvent(event);
		}else{
			// Pressing on the thumb starts a drag. Pressing elsewhere on the ring moves the thumb
			// to that angle, but nothing is redrawn until ACTION_UP.
			boolean isRotate=GeometryUtils.isRotate(mCurNode.getOperationPoints(), touchPoint);
			if(isRotate){
				mIsMove=true;
			}else{
				mIsMove=false;
				//计算角度
				float angle=(float)GeometryUtils.getAngle(touchPoint.x-mCenterPoint.x, touchPoint.y-mCenterPoint.y);
				
				//点击角度在档位弧线缺口内的事件不处理
				if(angle>GearSettingPresenter.MAX_ANGLE/2 && angle<360-GearSettingPresenter.MAX_ANGLE/2){
				}else{
					mCurNode.setOperationPoints(GeometryUtils.getSameAngleDifferRadius(angle, mCurNode.getCircularPoints().radius, mCenterPoint));
				}
			}
			
			
		}
		return flag;
	}
	//move事件
	private boolean dealWithTouchMove(MotionEvent event){
		// Moves only after a down on the thumb; every accepted move redraws.
		if(mIsMove){
			//手指触摸点
			GeometryPoints touchPoint=new GeometryPoints(event.getX(), event.getY());
			
			//计算角度
			float angle=(float)GeometryUtils.getAngle(touchPoint.x-mCenterPoint.x, touchPoint.y-mCenterPoint.y);
			
			//角度在档位弧线缺口内的事件不处理
			if(angle>GearSettingPresenter.MAX_ANGLE/2 && angle<360-GearSettingPresenter.MAX_ANGLE/2){
			}else{
				mCurNode.setOperationPoints(GeometryUtils.getSameAngleDifferRadius(angle, mCurNode.getCircularPoints().radius, mCenterPoint));
				postInvalidate();
			}
		}
		return true;
	}
	//up事件
	private boolean dealWithTouchUp(MotionEvent event){
		
		// Snaps from the thumb's current position, whether it came from a drag, a tap or no change
		// at all. Needs mCurNode from a down that hit a ring.
		float angle=(float)GeometryUtils.getAngle(mCurNode.getOperationPoints().x-mCenterPoint.x, mCurNode.getOperationPoints().y-mCenterPoint.y);
		float[] angleAndPosition=mPersenter.correctAngleAndPosition(angle,mCurNode);
		
		mCurNode.setOperationPoints(GeometryUtils.getSameAngleDifferRadius(angleAndPosition[0], mCurNode.getCircularPoints().radius, mCenterPoint));
		// The snapped index becomes the checked child, which changes the subtree drawGears
		// follows.
		mCurNode.setChildCheckedId((int)angleAndPosition[1]);
		
		postInvalidate();
		if(mItemClickLs!=null){
			// The listener receives the newly checked child Node.
			mItemClickLs.onItemClicked(mCurNode.getCheckedChildNode());
		}
		return true; 
	}

	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        
	        int pleft = getPaddingLeft();
	        int pright = getPaddingRight();
	        int ptop = getPaddingTop();
	        int pbottom = getPaddingBottom();
	        
	        int widthSize = getMeasuredWidth();
	        int heightSize = getMeasuredHeight();

	        widthSize -= (pleft + pright);
	        heightSize -= (ptop + pbottom);
	        
	        
	        // Square content area: a 600x800 view with 10 px padding on each side has 580x780 of
	        // content, so it is measured at 600x600.
	        int size = Math.min(widthSize, heightSize);
	        //宽高取相同大小
	        widthSize = size + pleft + pright;
	        heightSize = size + ptop + pbottom;
	        
	        setMeasuredDimension(widthSize, heightSize);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Builds the tree once the window has focus and layout has given a width; a width of 0
		// means the view is not laid out yet.
		if(hasWindowFocus && !mInit){
			if(getWidth()==0){
				return;
			}
			createGearInfo();
		}
	}
	
	private void createGearInfo(){
		mCenterPoint=new GeometryPoints(getWidth()/2, getHeight()/2);
		// The inner ring's radius is width/3.5, for example 200 for width 700; the default thumb
		// sits at its left end, level with the centre.
		GeometryPoints circularPoints=new GeometryPoints(mCenterPoint.x, mCenterPoint.y, getWidth()/3.5f);
		GeometryPoints defaultOperationPoints=new GeometryPoints(circularPoints.x-circularPoints.radius, circularPoints.y);
		// Spreads maxLevel rings over the space outside the inner ring. For width 700 and maxLevel
		// 3: (350-200)/3 = 50. With maxLevel 0 (never set) the gear_spacing attribute's spacing
		// is kept. It must be set before createNode, because child radii derive from it.
		if(mPersenter.getMaxLevel()>0){
			mPersenter.setGearSpacing(((getWidth()/2-circularPoints.radius)/(mPersenter.getMaxLevel())));
		}
		// Uses the info stored by setGearInfo. With none, createNode fails, mInit stays false and
		// the next onDraw tries again.
		boolean flag=mPersenter.createNode(mPersenter.getGearInfo(), defaultOperationPoints, circularPoints);
		if(flag){
			Log.e("GearView", "createGearInfo");
			postInvalidate();
			mInit=true;
		}
	}

	public void setOnGearSettingItemClickListener(OnGearSettingItemClickListener ls){
		mItemClickLs=ls;
	}
	
	/**
	 * Before the first layout this only stores the info for createGearInfo; after it, the tree is
	 * rebuilt with the current spacing.
	 */
	public void setGearInfo(GearInfo gearInfo){
		boolean flag=mPersenter.createNode(gearInfo);
		if(flag){
			postInvalidate();
		}
		
	}
	
	/**
	 * Sets the level count and, once geometry exists, recomputes the spacing with the same formula
	 * as createGearInfo before rebuilding. Before layout, createGearInfo applies both later.
	 */
	public void setGearInfo(GearInfo gearInfo,int maxLevel){
		mPersenter.setMaxLevel(maxLevel);
		GeometryPoints circularPoints=mPersenter.getCircularPoints();
		if(circularPoints!=null){
			mPersenter.setGearSpacing(((getWidth()/2-circularPoints.radius)/(mPersenter.getMaxLevel())));
		}
		boolean flag=mPersenter.createNode(gearInfo);
		if(flag){
			postInvalidate();
		}
		
	}
}
