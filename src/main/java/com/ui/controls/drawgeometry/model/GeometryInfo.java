/*
 * Holds one editable shape on a canvas (a circle, a line, a preset polygon or a custom polygon of
 * up to eight points) and answers the hit tests, drags, rotations and scaling applied to it. The
 * type is chosen with setGeometryType and the vertices are built with createGeometry, which also
 * places the center and the rotation handle (the operation point); the other mutators assume this
 * order. Each vertex is kept twice: mPoints holds the drawn position and mOriginalPoints the
 * unrotated one, and rotation rebuilds mPoints from mOriginalPoints plus mAngle, so vertex changes
 * update both arrays. getPath and getLineDirectionPath turn the current state into
 * android.graphics.Path objects, each reusing one Path instance, so a returned Path changes on the
 * next call.
 */
package com.ui.controls.drawgeometry.model;

import android.graphics.Path;

import com.ui.controls.drawgeometry.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class GeometryInfo {

	/** 空几何图形 */
	public static final int GEOMETRY_NULL = 0;

	/** 圆 */
	public static final int GEOMETRY_CIRCULAR = 1;

	/** 直线 */
	public static final int GEOMETRY_LINE = 2;

	/** 三角形 */
	public static final int GEOMETRY_TRIANGLE = 3;

	/** 矩形 */
	public static final int GEOMETRY_RECTANGLE = 4;

	/** 五边形 */
	public static final int GEOMETRY_PENTAGON = 5;

	/** L形 */
	public static final int GEOMETRY_L = 6;

	/** 凹形 */
	public static final int GEOMETRY_AO = 8;

	/** 直线 无方向*/
	public static final int LINE_NO_DIRECTION = 0;

	/** 直线 单向上行*/
	public static final int LINE_DIRECTION_UP = 1;

	/** 直线 单向下行*/
	public static final int LINE_DIRECITON_DOWN = 2;

	/** 直线 双向*/
	public static final int LINE_TWO_WAY = 3;

	/**
	 * 自定义几何图形 由任意多个点组成
	 */
	public static final int GEOMETRY_CUSTOM = 9;
	/** 自定义几何图形最大顶点数，超过这个数字则认为完成组合 */
	public static final int MAX_CUSTOM_COUNT = 8;

	/**梯形*/
	public static final int GEOMETRY_TRAPEZOID = 10;
	
	/**不规则四边形*/
	public static final int GEOMETRY_TRAPEZOID_NO_MATCH = 13;
	
	/**小梯形*/
	public static final int GEOMETRY_TRAPEZOID_SMALL = 11;
	
	/**小矩形*/
	public static final int GEOMETRY_RECTANGLE_SMALL = 12;
	
	/**
	 * Also sets the length of the vertex arrays: setGeometryType sizes mPoints and mOriginalPoints
	 * to the type value, so GEOMETRY_AO (8) gets eight slots and GEOMETRY_TRAPEZOID (10) gets ten,
	 * of which only the first mPointsCount are used.
	 */
	private int mGeometryType = GEOMETRY_NULL;// 几何图形类型

	/**
	 * Reused by getPath, which resets and refills it on each call.
	 */
	private Path mPath; // 存储点的链接路

	/** 操作点与图形之间的额外距离 **/
	private static final int DISTANCE = 30;

	/**
	 * Starts with length 0 because mGeometryType is GEOMETRY_NULL here. Slots at or past
	 * mPointsCount stay null; getAllPoint skips them, while findCenterPoints and
	 * pointIsIntersection stop at the first one.
	 */
	private GeometryPoints[] mPoints = new GeometryPoints[mGeometryType];// 点的数组坐标，圆是圆心和半径

	/**
	 * The angle of each entry from the center, plus mAngle, gives the drawn vertex; the rotation
	 * methods read this array and do not write it.
	 */
	private GeometryPoints[] mOriginalPoints = new GeometryPoints[mGeometryType];// 点的原始位置，不随着旋转改变。圆同样是圆心和半径

	/**
	 * For closed polygons, findCenterPoints sets this to the middle of the vertices' bounding box
	 * and sets its radius to half that box's diagonal, which setScale checks against its limits.
	 */
	private GeometryPoints mCenterPoints = new GeometryPoints(0, 0, 0);// 中心点位置

	/**
	 * Null until createOperationGeometry first runs; its radius field holds its distance from the
	 * center.
	 */
	private GeometryPoints mOperationPoints;// 操作点位置。由它控制旋转

	/**
	 * -1 means no vertex; pointIsIntersection sets it to the vertex hit, and
	 * changeGeometry(GeometryPoints) moves that vertex.
	 */
	private int mCheckedPointsItem = -1;// 被选中的点

	/**
	 * Open custom shapes still accept points and are skipped by findCenterPoints and pointInside.
	 */
	private boolean mIsClosed; // 图形是否封闭
	
	/**
	 * Number of used slots; setPoints and getPoints ignore indexes at or past it.
	 */
	private int mPointsCount;
	
	/**
	 * Degrees in 0 to 360, the turn of mPoints relative to mOriginalPoints; rotateCenterOfGeometry
	 * sets it, and changeGeometry and setScale subtract it to recover unrotated positions.
	 */
	private float mAngle = 0;// 旋转角度
	
	/**
	 * Angle of unrotated vertex 0 from the center, set in createOperationGeometry;
	 * rotateCenterOfGeometry measures mAngle from it.
	 */
	private float mOriginalAngle;// 原始角度

	/**
	 * Gates isRotate; createGeometry sets it per type, and closing a custom shape turns it on.
	 */
	private boolean isSupportRotate = false;// 是否可以旋转

	/** 操作点相对点的距离 */
	private float mIconWidth;

	/** 缩放时半径的最小值 */
	private static final int MIN_RADIUS = 200;

	/** 缩放时半径的最小值 */
	private float mMinRadius = MIN_RADIUS;

	/** 判断点是否在线上或顶点上的距离 */
	private static final int RADIUS = 50;
	
	/**箭头线比率*/
	private static final float ARROW_LINE_RATIO = 0.1f;
	
	/**箭头比率*/
	private static final float ARROW_RATIO = 0.05f;
	
	/**线方向*/
	private int mLineDirection = LINE_NO_DIRECTION;
	
	/**线方向点*/
	private GeometryPoints[] mLineDirectionPoints1;
	
	/**线方向点2*/
	private GeometryPoints[] mLineDirectionPoints2;
	
	/**箭头线*/
	private Path mLineDirectionPath;
	
	/**
	 * Set to the canvas width in createGeometry; setScale stops enlarging once the center radius
	 * is past it.
	 */
	private float mMaxRadius;// 最大缩放大小
	
	/**
	 * Last scale accepted by setScale, starting at 0; a new value above it counts as enlarging and
	 * one below it as shrinking.
	 */
	private float mScale;// 缩放
	
	/**
	 * Must be followed by createGeometry, because reset nulls the operation point. The arrays are
	 * sized to the type value, e.g. 4 slots for GEOMETRY_RECTANGLE and 9 for GEOMETRY_CUSTOM,
	 * which is enough for MAX_CUSTOM_COUNT points.
	 */
	public void setGeometryType(int geometryType) {
		reset();
		mGeometryType = geometryType;
		mPoints = new GeometryPoints[geometryType];
		mOriginalPoints = new GeometryPoints[geometryType];
		mCenterPoints = new GeometryPoints(0, 0, 0);
	}

	public int getGeometryType() {
		return mGeometryType;
	}

	public GeometryPoints getCenterPoints() {
		return mCenterPoints;
	}

	public void setCenterPoints(GeometryPoints gp) {
		mCenterPoints = gp;
	}

	public GeometryPoints[] getAllPoints() {
		return mPoints;
	}

	/**
	 * Returns null for indexes at or past mPointsCount rather than reading an unused slot.
	 */
	public GeometryPoints getPoints(int index) {
		return (mPoints != null && index < mPointsCount) ? mPoints[index] : null;
	}

	/**
	 * Stores the point itself as the drawn vertex and a clone as the unrotated one, so a later
	 * move of one does not move the other. mPointsCount must be set first, or the write is
	 * dropped.
	 */
	private void setPoints(int index, GeometryPoints gp) {
		if (mPoints != null && index < mPointsCount) {
			mPoints[index] = gp;
			// If cloning fails, the stack trace is printed and mOriginalPoints keeps its old entry
			// at this index.
			try {
				mOriginalPoints[index] = gp.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shifts the drawn and unrotated vertices, the center and the operation point by the same
	 * offset, so every angle and mAngle stay unchanged. It dereferences mOperationPoints, so
	 * createGeometry must have run.
	 */
	public void moveAllPoints(float dx, float dy) {
		for (GeometryPoints gp : mPoints) {
			if (gp != null) {
				gp.x += dx;
				gp.y += dy;
			}
		}
		for (GeometryPoints gp : mOriginalPoints) {
			if (gp != null) {
				gp.x += dx;
				gp.y += dy;
			}
		}
		mCenterPoints.x += dx;
		mCenterPoints.y += dy;
		mOperationPoints.x += dx;
		mOperationPoints.y += dy;
		
		// Rebuilds the arrow marks, which does work only for a line with a direction.
		createLineDirection();
	}

	/**
	 * 改变几何图形
	 * 
	 * @param gp
	 *            位置
	 */
	public void changeGeometry(GeometryPoints gp) {
		// Uses the vertex last hit in pointIsIntersection; with none selected (-1) the call does
		// nothing.
		changeGeometry(mCheckedPointsItem, gp);
	}

	/**
	 * 改变几何图形
	 * 
	 * @param index
	 *            第几个点被改变
	 * @param gp
	 *            位置
	 */
	public void changeGeometry(int index, GeometryPoints gp) {
		if (index >= 0) {
			if (index < mPointsCount) {
				// A circle keeps its center and takes the distance from the center to the touch as
				// its new radius, written to both arrays; e.g. a touch 30 right of and 40 below
				// the center gives radius 50.
				if (mGeometryType == GEOMETRY_CIRCULAR) {
					float radius = (float) Math.hypot(gp.x - mPoints[index].x, gp.y - mPoints[index].y);
					mPoints[index].radius = radius;
					mOriginalPoints[index].radius = radius;
				} else {
					// The passed object itself becomes the vertex, so the caller must not reuse it
					// for another point.
					mPoints[index] = gp;
				}
			}
			// Runs even when index is past mPointsCount, so the center, the unrotated points and
			// the handle are refreshed from the current vertices.
			findCenterPoints();
			// Rebuilds each unrotated point at its distance from the new center but with mAngle
			// taken off, so a later rotation starts from the dragged shape.
			for (int i = 0; i < mPointsCount; i++) {
				float angle = (float) GeometryUtils.getAngle(mPoints[i].x - mCenterPoints.x, mPoints[i].y
						- mCenterPoints.y)
						- mAngle;
				// Wraps into 0 to 360: a vertex at 30 degrees with mAngle 50 gives -20, stored as
				// 340.
				if (angle < 0) {
					angle += 360;
				}
				mOriginalPoints[i] = GeometryUtils.getSameAngleDifferRadius(angle, (float) Math.hypot(mPoints[i].x
																				- mCenterPoints.x, mPoints[i].y
																				- mCenterPoints.y), mCenterPoints);
			}
			// The handle follows the new vertex 0 and center.
			createOperationGeometry();
			createLineDirection();
		}
	}

	/**
	 * 添加自定义点。不是自定义图形或图形已封闭时返回false
	 */
	public boolean addCustomPoints(GeometryPoints gp) {
		boolean flag = true;
		// Only an open custom shape grows; the slot used is mPointsCount before the increment, so
		// points fill the array in order.
		if (mGeometryType == GEOMETRY_CUSTOM && !mIsClosed) {
			mPoints[mPointsCount] = gp;
			mPointsCount++;
			// The eighth point closes the shape and enables rotation; later calls then return
			// false.
			if (mPointsCount >= MAX_CUSTOM_COUNT) {
				mIsClosed = true;
				isSupportRotate = true;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/** 创建并初始化几何图形 */
	public void createGeometry(GeometryPoints[] gp, int width, int height) {

		// Set when gp matches the type's vertex count, in which case the given points replace the
		// default layout after the branch chain.
		boolean isRestore = false;
		// 初始化最大值
		mMaxRadius = width;
		
		// Each branch sets mPointsCount before calling setPoints, since setPoints ignores indexes
		// at or past it. Defaults are fractions of width and height; e.g. a rectangle on 800 by
		// 600 gets (200,150), (200,450), (600,450) and (600,150).
		if (mGeometryType == GEOMETRY_LINE) {
			mPointsCount = 2;
			if (gp != null && gp.length == 2) {
				isRestore = true;
			} else {
				setPoints(0, new GeometryPoints(width / 4, height * 3 / 4));
				setPoints(1, new GeometryPoints(width * 3 / 4, height / 4));
			}
			isSupportRotate = false;
		} else if (mGeometryType == GEOMETRY_TRIANGLE) {
			mPointsCount = 3;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 3) {
				isRestore = true;
			} else {
				// 第1个参数是角度，第二个参数是半径
				setPoints(0, GeometryUtils.getSameAngleDifferRadius(0, (height) / 3, new GeometryPoints(width / 2,
						height / 2)));
				setPoints(1, GeometryUtils.getSameAngleDifferRadius(240, (height) / 3, new GeometryPoints(width / 2,
						height / 2)));
				setPoints(2, GeometryUtils.getSameAngleDifferRadius(120, (height) / 3, new GeometryPoints(width / 2,
						height / 2)));
			}
			isSupportRotate = true;
		} else if (mGeometryType == GEOMETRY_CIRCULAR) {
			mPointsCount = 1;
			mIsClosed = true;
			// The circle's center is set to the canvas middle here, and findCenterPoints leaves
			// circles alone, so a restored circle keeps this center.
			mCenterPoints.x = width / 2;
			mCenterPoints.y = height / 2;
			if (gp != null && gp.length == 1) {
				isRestore = true;
			} else {
				// Default radius is height / 4, e.g. 150 on a canvas 600 high.
				setPoints(0, new GeometryPoints(width / 2, height / 2, height / 4));
			}
			isSupportRotate = false;
		} else if (mGeometryType == GEOMETRY_RECTANGLE) {
			mPointsCount = 4;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 4) {
				isRestore = true;
			} else {
				setPoints(0, new GeometryPoints(width / 4, height / 4));
				setPoints(1, new GeometryPoints(width / 4, height * 3 / 4));
				setPoints(2, new GeometryPoints(width * 3 / 4, height * 3 / 4));
				setPoints(3, new GeometryPoints(width * 3 / 4, height / 4));
			}
		} else if (mGeometryType == GEOMETRY_PENTAGON) {
			mPointsCount = 5;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 5) {
				isRestore = true;
			} else {
				setPoints(0, GeometryUtils.getSameAngleDifferRadius(0, (height) / 3, new GeometryPoints(width / 2,
						height / 2)));
				setPoints(1, GeometryUtils.getSameAngleDifferRadius(288, (height) / 3, new GeometryPoints(width / 2,
						height / 2)));
				setPoints(2, GeometryUtils.getSameAngleDifferRadius(216, (height) / 3, new GeometryPoints(width / 2,
						height / 2)));
				setPoints(3, GeometryUtils.getSameAngleDifferRadius(144, (height) / 3, new GeometryPoints(width / 2,
						height / 2)));
				setPoints(4, GeometryUtils.getSameAngleDifferRadius(72, (height) / 3, new GeometryPoints(width / 2,
						height / 2)));
			}
		} else if (mGeometryType == GEOMETRY_L) {
			mPointsCount = 6;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 6) {
				isRestore = true;
			} else {
				setPoints(0, new GeometryPoints(width / 4, height / 4));
				setPoints(1, new GeometryPoints(width / 4, height * 3 / 4));
				setPoints(2, new GeometryPoints(width * 3 / 4, height * 3 / 4));
				setPoints(3, new GeometryPoints(width * 3 / 4, height / 2));
				setPoints(4, new GeometryPoints(width / 2, height / 2));
				setPoints(5, new GeometryPoints(width / 2, height / 4));
			}
		} else if (mGeometryType == GEOMETRY_AO) {
			mPointsCount = 8;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 8) {
				isRestore = true;
			} else {
				setPoints(0, new GeometryPoints(width / 4, height / 5));
				setPoints(1, new GeometryPoints(width / 4, height * 4 / 5));
				setPoints(2, new GeometryPoints(width * 3 / 4, height * 4 / 5));
				setPoints(3, new GeometryPoints(width * 3 / 4, height * 3 / 5));
				setPoints(4, new GeometryPoints(width / 2, height * 3 / 5));
				setPoints(5, new GeometryPoints(width / 2, height * 2 / 5));
				setPoints(6, new GeometryPoints(width * 3 / 4, height * 2 / 5));
				setPoints(7, new GeometryPoints(width * 3 / 4, height / 5));
			}
		} else if(mGeometryType == GEOMETRY_TRAPEZOID) {
			mPointsCount = 4;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 4) {
				isRestore = true;
			} else {
				setPoints(0, new GeometryPoints(width / 3, height / 5));
				setPoints(1, new GeometryPoints(width / 4, height * 4 / 5));
				setPoints(2, new GeometryPoints(width * 3 / 4, height * 4 / 5));
				setPoints(3, new GeometryPoints(width * 2 / 3, height * 1 / 5));
			}
		}else if(mGeometryType == GEOMETRY_TRAPEZOID_SMALL) {
			mPointsCount = 4;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 4) {
				isRestore = true;
			} else {
				setPoints(0, new GeometryPoints(width / 3, height * 2 / 5));
				setPoints(1, new GeometryPoints(width / 4, height * 4 / 5));
				setPoints(2, new GeometryPoints(width * 3 / 4, height * 4 / 5));
				setPoints(3, new GeometryPoints(width * 2 / 3, height * 2 / 5));
			}
		}else if(mGeometryType == GEOMETRY_RECTANGLE_SMALL) {
			mPointsCount = 4;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 4) {
				isRestore = true;
			} else {
				setPoints(0, new GeometryPoints(width / 4, height / 4));
				// Both lower corners use width / 2 for y, so this small rectangle's height follows
				// the canvas width.
				setPoints(1, new GeometryPoints(width / 4, width / 2));
				setPoints(2, new GeometryPoints(width * 3 / 4, width / 2));
				setPoints(3, new GeometryPoints(width * 3 / 4, height / 4));
			}
		}else if(mGeometryType == GEOMETRY_TRAPEZOID_NO_MATCH) {
			mPointsCount = 4;
			mIsClosed = true;
			isSupportRotate = true;
			if (gp != null && gp.length == 4) {
				isRestore = true;
			} else {
				setPoints(0, new GeometryPoints(width / 4, height / 5));
				setPoints(1, new GeometryPoints(width * 7/24, height * 4 / 5));
				setPoints(2, new GeometryPoints(width * 3 / 4, height * 4 / 5));
				setPoints(3, new GeometryPoints(width * 2 / 3, height * 1 / 5));
			}
		}else if (gp != null && gp.length >= 1 && gp.length <= MAX_CUSTOM_COUNT) {
			mPointsCount = gp.length;
			mIsClosed = true;
			isSupportRotate = true;
			isRestore = true;
		} else {
			// Otherwise a single starting point at a quarter of the width and height begins an
			// open shape that addCustomPoints extends.
			mPointsCount = 1;
			mIsClosed = false;
			isSupportRotate = false;
			setPoints(0, new GeometryPoints(width / 4, height / 4));
		}

		// On every branch that sets isRestore, gp.length equals mPointsCount, so setPoints accepts
		// each index.
		if (isRestore) {
			for (int i = 0; i < gp.length; i++) {
				setPoints(i, gp[i]);
			}
		}
		// The center must come before the handle, which is placed relative to it.
		findCenterPoints();
		
		createOperationGeometry();
	}

	/** 创建并初始化几何图形 */
	public void createGeometry(int width, int height) {
		createGeometry(null, width, height);
	}

	/** 创建并初始化几何图形 */
	public void createGeometry(int width, int height, int iconWidth, int iconHeight) {
		// mIconWidth is stored after the handle is placed, so it first counts at the next
		// createOperationGeometry call, e.g. from changeGeometry or setScale.
		createGeometry(width, height);
		mIconWidth = iconWidth;
	}

	/** 创建并初始化几何图形 */
	public void createGeometry(GeometryPoints[] gp, int width, int height, int iconWidth, int iconHeight) {
		createGeometry(gp, width, height);
		mIconWidth = iconWidth;
	}

	/**
	 * 创建操作几何图形
	 */
	private void createOperationGeometry() {
		// Handle distance is the unrotated vertex 0's distance from the center plus mIconWidth
		// plus DISTANCE; for the 800 by 600 rectangle that is 250 + 0 + 30 = 280 on the first
		// build.
		float operationRadius = (float) (Math.hypot(mOriginalPoints[0].x - mCenterPoints.x,
				mOriginalPoints[0].y - mCenterPoints.y)
				+ mIconWidth + DISTANCE);
		mOriginalAngle = (float) GeometryUtils.getAngle(mOriginalPoints[0].x - mCenterPoints.x, mOriginalPoints[0].y
				- mCenterPoints.y);
		// Turned by mAngle so the handle stays in line with drawn vertex 0.
		GeometryPoints gp = GeometryUtils.getSameAngleDifferRadius((mOriginalAngle + mAngle) % 360, operationRadius,
				mCenterPoints);
		// Updating in place keeps the same object that getOperationPoints hands out.
		if (mOperationPoints == null) {
			mOperationPoints = new GeometryPoints(gp.x, gp.y, operationRadius);
		} else {
			mOperationPoints.x = gp.x;
			mOperationPoints.y = gp.y;
			mOperationPoints.radius = operationRadius;
		}
	}

	public int getPointsCount() {
		return mPointsCount;
	}

	/**
	 * For custom shapes, closing also enables rotation; opening leaves isSupportRotate as it was.
	 */
	public void setClosed(boolean closed) {
		mIsClosed = closed;
		if (mGeometryType == GEOMETRY_CUSTOM) {
			isSupportRotate = true;
		}
	}

	public boolean isClosed() {
		return mIsClosed;
	}

	/**
	 * Leaves mLineDirection, the arrow points, mIconWidth, mScale and mMaxRadius untouched.
	 */
	private void reset() {
		mIsClosed = false;
		mCenterPoints = null;
		mOperationPoints = null;
		mOriginalPoints = null;
		mPoints = null;
		mPointsCount = 0;
		mPath = null;
		mCheckedPointsItem = -1;
		mAngle = 0;
		mOriginalAngle = 0;
		isSupportRotate = false;
	}

	public boolean isSelectedFirstItem() {
		return mCheckedPointsItem == 0;
	}

	public boolean retreatPoints() {
		boolean isRetreat = false;
		// Removes the last custom point and reopens the shape; rotation stays enabled if it was
		// on. Other types return false.
		if (mGeometryType == GEOMETRY_CUSTOM && mPointsCount > 0) {
			mPointsCount--;
			if (mPointsCount >= 0) {
				mPoints[mPointsCount] = null;
			}
			mIsClosed = false;
			isRetreat = true;
		}
		return isRetreat;
	}

	public boolean isRotate(GeometryPoints gp) {
		// True only within RADIUS (50) of the handle. The handle must exist.
		return isSupportRotate && Math.hypot(gp.x - mOperationPoints.x, gp.y - mOperationPoints.y) <= RADIUS;
	}
	
	public boolean isSupportRotate() {
		return isSupportRotate;
	}
	
	public void setSupportRotate(boolean isSupportRotate) {
		this.isSupportRotate = isSupportRotate;
	}

	/**
	 * 围绕中心点旋转图形，操作点跟随触摸点
	 */
	public void rotateCenterOfGeometry(GeometryPoints gp) {
		// 操作点旋转。 点的滑动位置同比例滑动到操作点位置。
		float radiusOper = (float) Math.hypot(mOperationPoints.x - mCenterPoints.x, mOperationPoints.y
				- mCenterPoints.y);
		float radiusGp = (float) Math.hypot(gp.x - mCenterPoints.x, gp.y - mCenterPoints.y);

		// Scales the touch vector so the handle stays on its circle: with the handle 280 from the
		// center and a touch 140 away, the handle moves to the touch's direction at 280.
		mOperationPoints.x = (gp.x - mCenterPoints.x) * radiusOper / radiusGp + mCenterPoints.x;
		mOperationPoints.y = (gp.y - mCenterPoints.y) * radiusOper / radiusGp + mCenterPoints.y;

		// 角度之差就是滑动角度
		float dx = mOperationPoints.x - mCenterPoints.x;
		float dy = mOperationPoints.y - mCenterPoints.y;
		// mAngle is the handle's angle minus mOriginalAngle, kept in 0 to 360; a handle at 100
		// with mOriginalAngle 45 gives 55.
		mAngle = ((float) GeometryUtils.getAngle(dx, dy) - mOriginalAngle + 360) % 360;
		// 根据公式设置所有点的位置。 新点-中心点的角度 = 老点-中心点+夹角
		for (int i = 0; i < mPointsCount; i++) {
			// Prints both positions of each vertex to standard output on every rotation step.
			System.out.println("----x:" + mOriginalPoints[i].x + "y:" + mOriginalPoints[i].y);
			System.out.println("----x2:" + mPoints[i].x + "y2:" + mPoints[i].y);
			// Works from the unrotated points, so each step sets an absolute turn rather than
			// adding to the last one.
			dx = mOriginalPoints[i].x - mCenterPoints.x;
			dy = mOriginalPoints[i].y - mCenterPoints.y;
			if (dx == 0 && dy == 0) { // 位置与中心点相同则不计算
				continue;
			}
			float oldAngle = (float) GeometryUtils.getAngle(dx, dy);
			// E.g. an unrotated angle of 300 with mAngle 55 gives 355; the distance is unchanged,
			// so only the direction turns.
			float totalAngel = (mAngle + oldAngle) % 360;
			float radius = (float) Math.hypot(mOriginalPoints[i].x - mCenterPoints.x, mOriginalPoints[i].y
					- mCenterPoints.y);
			System.out.println("angle:" + mAngle + "oldAngle:" + oldAngle + "totalAngel:" + totalAngel);
			// Only x and y are copied, so each vertex object keeps its identity and its radius
			// field.
			GeometryPoints newPosition = GeometryUtils.getSameAngleDifferRadius(totalAngel, radius, mCenterPoints);
			mPoints[i].x = newPosition.x;
			mPoints[i].y = newPosition.y;
		}
	}

	/**
	 * 旋转任意点的位置,半径相同
	 */
	public void rotateCenterOfPoints(GeometryPoints pivot, float angle) {
		// The angle comes from the unrotated point and the radius from the current one. Only the
		// used vertices are turned; slots at or past mPointsCount stay null.
		for (int i = 0; i < mPointsCount; i++) {
			float oldAngle = (float) GeometryUtils.getAngle(mOriginalPoints[i].x - pivot.x, mOriginalPoints[i].y - pivot.y);
			mPoints[i] = GeometryUtils.getSameAngleDifferRadius((oldAngle + angle) % 360,
					(float) Math.hypot(mPoints[i].x - pivot.x, mPoints[i].y - pivot.y), pivot);
		}
		// Arrow marks depend on the endpoints, so a line with a direction rebuilds them after
		// turning.
		if(mGeometryType == GEOMETRY_LINE && mLineDirection != LINE_NO_DIRECTION) {
			createLineDirection();
		}
	}

	/** 获得图形链接路径 */
	public Path getPath() {
		// With no vertices there is no path.
		if (mPointsCount <= 0) {
			return null;
		}
		if (mPath == null) {
			mPath = new Path();
		}
		mPath.reset();
		switch (mGeometryType) {
		case GEOMETRY_CIRCULAR: // 正圆
			// A circle is drawn from vertex 0's position and radius field.
			mPath.addCircle(mPoints[0].x, mPoints[0].y, mPoints[0].radius, Path.Direction.CCW);
			break;
		case GEOMETRY_CUSTOM: // 自定义图形
			// Custom shapes draw their vertices in order, skip null slots and join back to vertex
			// 0 only when closed; drawing a closed custom shape also enables rotation.
			mPath.moveTo(mPoints[0].x, mPoints[0].y);
			for (int i = 1; i < mPointsCount; i++) {
				if(mPoints[i] != null) {
					mPath.lineTo(mPoints[i].x, mPoints[i].y);
				}
			}
			if (mIsClosed) {
				mPath.lineTo(mPoints[0].x, mPoints[0].y);
				isSupportRotate = true;
			}
			break;
		case GEOMETRY_LINE: // 直线、 三角形、多边形
		case GEOMETRY_TRIANGLE: // 直线、 三角形、多边形
		case GEOMETRY_RECTANGLE: // 直线、 三角形、多边形
		case GEOMETRY_PENTAGON: // 直线、 三角形、多边形
		case GEOMETRY_L: // 直线、 三角形、多边形
		case GEOMETRY_AO: // 直线、 三角形、多边形
		case GEOMETRY_TRAPEZOID: // 直线、 三角形、多边形
		case GEOMETRY_TRAPEZOID_SMALL: // 直线、 三角形、多边形
		case GEOMETRY_RECTANGLE_SMALL: // 直线、 三角形、多边形
		case GEOMETRY_TRAPEZOID_NO_MATCH: // 直线、 三角形、多边形
		default:
			mPath.moveTo(mPoints[0].x, mPoints[0].y);
			// Walks from the last vertex down to vertex 0, tracing the outline in reverse: a
			// rectangle goes p0, p3, p2, p1, p0, and a line goes p0, p1, p0.
			for (int i = mPointsCount - 1; i < mPointsCount && i >= 0; i--) {
				mPath.lineTo(mPoints[i].x, mPoints[i].y);
			}
			mPath.close();
			break;
		}
		mPath.close();

		return mPath;
	}

	/**
	 * 判断点是否在图形里面
	 */
	public boolean pointInside(GeometryPoints curP) {
		// Circles and lines use their own tests. Any other shape can only be hit when closed,
		// using the crossing count in pointInGeometry.
		boolean in = false;
		switch (mGeometryType) {
		case GEOMETRY_CIRCULAR: // 正圆
			return pointInCircular(curP);
			
		case GEOMETRY_LINE: // 直线
			return pointInLine(curP);
			
		default: // 其他几何图形
			if (mIsClosed) {
				in = pointInGeometry(curP);
			} else {
				in = false;
			}
			break;
		}
		return in;
	}

	/**
	 * 判断触摸点是否在圆内
	 */
	private boolean pointInCircular(GeometryPoints point) {
		// A hit when the touch lies within any vertex's radius; a circle has one vertex.
		for (int i = 0; i < mPointsCount; i++) {
			double distance = Math.hypot(point.x - mPoints[i].x, point.y - mPoints[i].y);
			if (distance <= mPoints[i].radius) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断触摸点是否在线上
	 */
	private boolean pointInLine(GeometryPoints point) {
		// First rejects touches more than RADIUS beyond both ends on the same side in x or y, i.e.
		// outside the line's bounding box grown by 50. E.g. for ends at x 200 and 600, a touch at
		// x 660 is rejected, while one at x 640 passes the x checks.
		boolean flag = false;

		//判断点是否在正方形内部 （X1>X2&&X1-X2<r）||（X2>X1&&X2-X1<r）||（r为精确值）  
		if ((point.x - mPoints[0].x) > RADIUS && (point.x - mPoints[1].x) > RADIUS
				|| mPoints[0].x - point.x > RADIUS && mPoints[1].x - point.x > RADIUS
				|| (point.y - mPoints[0].y) > RADIUS && (point.y - mPoints[1].y) > RADIUS
				|| mPoints[0].y - point.y > RADIUS && mPoints[1].y - point.y > RADIUS) {
			return flag;
		}
		
		//竖线和横线处理  
		if (mPoints[1].x == mPoints[0].x && Math.abs(mPoints[0].x - point.x) < RADIUS
				|| mPoints[1].y == mPoints[0].y && Math.abs(mPoints[0].y - point.y) < RADIUS) {
			flag = true;

			// 斜线处理  两点之间的角度理论上与 点和一个点间的角度很相似
		} else {
			// Sloped lines compare the line's direction from end 0 with the touch's direction from
			// end 0 and accept a gap under 10 degrees, so the allowed distance from the line grows
			// with distance from end 0.
			float angleOne = (float) GeometryUtils.getAngle(mPoints[1].x - mPoints[0].x, mPoints[1].y - mPoints[0].y);
			float angleTwo = (float) GeometryUtils.getAngle(point.x - mPoints[0].x, point.y - mPoints[0].y);
			
			if (Math.abs(angleOne - angleTwo) < 10) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 判断触摸点是否在多边形内 射线法
	 */
	private boolean pointInGeometry(GeometryPoints point) {
		// Counts edges that cross the vertical line through the touch at a larger y than the
		// touch; an odd count means inside.
		int counts = 0;
		boolean xinters;
		for (int i = 0; i < mPointsCount; i++) {
			double k = 0;
			// The last edge wraps from the final vertex back to vertex 0.
			int next = i + 1 >= mPointsCount ? 0 : i + 1;
			// Vertical edges keep slope 0, but their half-open x test below is never true, so they
			// are not counted.
			if (mPoints[next].x != mPoints[i].x) {
				k = (mPoints[next].y - mPoints[i].y) / (mPoints[next].x - mPoints[i].x);
			}
			// The half-open range counts a shared vertex for only one of its two edges.
			xinters = mPoints[i].x <= point.x && point.x < mPoints[next].x
					|| mPoints[next].x <= point.x && point.x < mPoints[i].x ? true : false;

			// For the rectangle (200,150), (200,450), (600,450), (600,150) and touch (400,300),
			// the edge at y 450 counts, the edge at y 150 does not and both vertical edges are
			// skipped; that gives 1, so the touch is inside.
			boolean isx = point.y < (point.x - mPoints[i].x) * k + mPoints[i].y ? true : false;
			if (xinters && isx) {
				counts++;
			}
		}

		return counts % 2 != 0;
	}

	/**
	 * 判断点是否在图形顶点上（圆则判断是否在圆周附近）
	 */
	public boolean pointIsIntersection(GeometryPoints point) {

		if (point != null) {
			switch (mGeometryType) {
			case GEOMETRY_CIRCULAR: { // 圆
				// For a circle, a hit means near the rim, within RADIUS on either side; no vertex
				// is selected.
				double distance = Math.hypot(point.x - mPoints[0].x, point.y - mPoints[0].y);
				return Math.abs(distance - mPoints[0].radius) <= RADIUS;
			}

			default:
				// The first vertex within RADIUS wins and is stored for changeGeometry, and a null
				// slot ends the scan. A miss leaves the previous selection in place.
				for (int i = 0; i < mPointsCount; i++) {
					if (mPoints[i] != null) {
						double distance = Math.hypot(point.x - mPoints[i].x, point.y - mPoints[i].y);
						if (distance <= RADIUS) {
							mCheckedPointsItem = i;
							return true;
						}
					} else {
						break;
					}
				}
			}
		}
		return false;
	}

	/** 根据所以点计算中心位置 */
	private void findCenterPoints() {
		float[] border = new float[4];
		// Open shapes, circles and lines keep the center they already have.
		if (mGeometryType == GEOMETRY_CIRCULAR || mGeometryType == GEOMETRY_LINE || !mIsClosed) { // 圆和直线不响应此方法，仅区域封闭的才响应。
			return;
		}
		// 计算上下左右边界点
		border[0] = mPoints[0].x;
		// Starts the box at vertex 0 so every comparison has a real bound.
		border[1] = mPoints[0].y;
		border[2] = mPoints[0].x;
		border[3] = mPoints[0].y;
		// Iterates the raw array and stops at the first null, since the trapezoid types have
		// unused trailing slots.
		for (GeometryPoints gp : mPoints) {
			if (gp == null) {
				break;
			}
			if (border[0] > gp.x) {
				border[0] = gp.x;
			}
			if (border[1] > gp.y) {
				border[1] = gp.y;
			}
			if (border[2] < gp.x) {
				border[2] = gp.x;
			}
			if (border[3] < gp.y) {
				border[3] = gp.y;
			}
		}

		// 计算中心位置
		mCenterPoints.x = (border[0] + border[2]) / 2;
		mCenterPoints.y = (border[1] + border[3]) / 2;

		// The radius is half the box diagonal: vertices spanning 400 by 300 give 250.
		mCenterPoints.radius = (float) Math.hypot((border[0] - border[2]) / 2, (border[1] - border[3]) / 2);
	}

	/**
	 * 获得操作点位置
	 */
	public GeometryPoints getOperationPoints() {
		// Before the handle exists, a fresh zero point is returned and not stored.
		if (mOperationPoints == null) {
			return new GeometryPoints(0, 0, 0);
		}
		return mOperationPoints;
	}
	
	public int getLineDirection() {
		return mLineDirection;
	}
	
	/**
	 * Returns false for any shape other than a line, or for LINE_NO_DIRECTION, and then leaves
	 * earlier arrow points as they are.
	 */
	public boolean setLineDirection(int lineDirection) {
		mLineDirection = lineDirection;
		return createLineDirection();
	}
	
	/**创建线方向*/
	private boolean createLineDirection() {
		
		if(mGeometryType != GEOMETRY_LINE || mLineDirection == LINE_NO_DIRECTION) {
			return false;
		}
		
		if(mPoints[0] == null) {
			return false;
		}
		
		// Each four-slot array is created once; later calls replace its entries.
		if(mLineDirectionPoints1 == null) {
			mLineDirectionPoints1 = new GeometryPoints[4];
			mLineDirectionPoints1[0] = new GeometryPoints();
			mLineDirectionPoints1[1] = new GeometryPoints();
			mLineDirectionPoints1[2] = new GeometryPoints();
			mLineDirectionPoints1[3] = new GeometryPoints();
		}
		
		float centerX = (mPoints[0].x + mPoints[1].x)/2;
		float centerY = (mPoints[0].y + mPoints[1].y)/2;
		float width = (float) Math.hypot(mPoints[0].x - mPoints[1].x, mPoints[0].y - mPoints[1].y);
		float angle = 90;
		GeometryPoints point1;
		GeometryPoints point2;
		// centerY equals point 0's y only when both ends share a y. The line is then horizontal
		// (angle 90) and the shaft vertical.
		if(centerY == mPoints[0].y) {
			point1 = new GeometryPoints(centerX, centerY - width*ARROW_LINE_RATIO);
			point2 = new GeometryPoints(centerX, centerY + width*ARROW_LINE_RATIO);
		}else {
			angle = (float) GeometryUtils.getAngle(mPoints[0].x - mPoints[1].x, mPoints[0].y - mPoints[1].y);
			point1 = GeometryUtils.getSameAngleDifferRadius((angle - 90 + 360)%360, width*ARROW_LINE_RATIO, new GeometryPoints(centerX, centerY));
			point2 = GeometryUtils.getSameAngleDifferRadius((angle + 90)%360, width*ARROW_LINE_RATIO, new GeometryPoints(centerX, centerY));
		}
		
		// For up, the tip (index 0) is the shaft end with the smaller y; its arms leave at angle
		// plus 60 and 120, or at angle minus 60 and 120, depending on which end became the tip.
		if(mLineDirection == LINE_DIRECTION_UP) {
			if(point1.y < point2.y) {
				mLineDirectionPoints1[0] = point1;
				mLineDirectionPoints1[1] = point2;
				float angle1 = (angle + 60)%360;
				float angle2 = (angle + 120)%360;
				mLineDirectionPoints1[2] = GeometryUtils.getSameAngleDifferRadius(angle1, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
				mLineDirectionPoints1[3] = GeometryUtils.getSameAngleDifferRadius(angle2, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
			}else {
				mLineDirectionPoints1[0] = point2;
				mLineDirectionPoints1[1] = point1;
				float angle1 = (angle - 60 + 360)%360;
				float angle2 = (angle - 120 + 360)%360;
				mLineDirectionPoints1[2] = GeometryUtils.getSameAngleDifferRadius(angle1, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
				mLineDirectionPoints1[3] = GeometryUtils.getSameAngleDifferRadius(angle2, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
			}
		}else if(mLineDirection == LINE_DIRECITON_DOWN) {
			// For down, the tip is the shaft end with the larger y.
			if(point1.y > point2.y) {
				mLineDirectionPoints1[0] = point1;
				mLineDirectionPoints1[1] = point2;
				float angle1 = (angle + 60)%360;
				float angle2 = (angle + 120)%360;
				mLineDirectionPoints1[2] = GeometryUtils.getSameAngleDifferRadius(angle1, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
				mLineDirectionPoints1[3] = GeometryUtils.getSameAngleDifferRadius(angle2, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
			}else {
				mLineDirectionPoints1[0] = point2;
				mLineDirectionPoints1[1] = point1;
				float angle1 = (angle - 60 + 360)%360;
				float angle2 = (angle - 120 + 360)%360;
				mLineDirectionPoints1[2] = GeometryUtils.getSameAngleDifferRadius(angle1, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
				mLineDirectionPoints1[3] = GeometryUtils.getSameAngleDifferRadius(angle2, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
			}
		}else if(mLineDirection == LINE_TWO_WAY) {
			
			if(mLineDirectionPoints2 == null) {
				mLineDirectionPoints2 = new GeometryPoints[4];
				mLineDirectionPoints2[0] = new GeometryPoints();
				mLineDirectionPoints2[1] = new GeometryPoints();
				mLineDirectionPoints2[2] = new GeometryPoints();
				mLineDirectionPoints2[3] = new GeometryPoints();
			}
			
			// Two-way puts a tip on each shaft end: the first array's tip is point1 and the
			// second's is point2.
			mLineDirectionPoints1[0] = point1;
			mLineDirectionPoints1[1] = point2;
			float angle1 = (angle + 60)%360;
			float angle2 = (angle + 120)%360;
			mLineDirectionPoints1[2] = GeometryUtils.getSameAngleDifferRadius(angle1, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
			mLineDirectionPoints1[3] = GeometryUtils.getSameAngleDifferRadius(angle2, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
			
			mLineDirectionPoints2[0] = point2;
			mLineDirectionPoints2[1] = point1;
			float angle3 = (angle - 60 + 360)%360;
			float angle4 = (angle - 120 + 360)%360;
			mLineDirectionPoints2[2] = GeometryUtils.getSameAngleDifferRadius(angle3, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y));
			mLineDirectionPoints2[3] = GeometryUtils.getSameAngleDifferRadius(angle4, width*ARROW_RATIO, new GeometryPoints(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y));
		}
		
		return true;
	}
	
	/**获得线方向路径*/
	public Path getLineDirectionPath() {
		
		// Needs createLineDirection to have filled the arrays, i.e. a line with a direction set.
		if(mLineDirectionPath == null) {
			mLineDirectionPath = new Path();
		}
		mLineDirectionPath.reset();
		
		// Each stroke starts with moveTo at the tip, so the shaft and the two arms are separate
		// segments.
		mLineDirectionPath.moveTo(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y);
		mLineDirectionPath.lineTo(mLineDirectionPoints1[1].x, mLineDirectionPoints1[1].y);
		mLineDirectionPath.moveTo(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y);
		mLineDirectionPath.lineTo(mLineDirectionPoints1[2].x, mLineDirectionPoints1[2].y);
		mLineDirectionPath.moveTo(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y);
		mLineDirectionPath.lineTo(mLineDirectionPoints1[3].x, mLineDirectionPoints1[3].y);
		
		if(mLineDirection == LINE_TWO_WAY) {
			mLineDirectionPath.moveTo(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y);
			mLineDirectionPath.lineTo(mLineDirectionPoints2[1].x, mLineDirectionPoints2[1].y);
			mLineDirectionPath.moveTo(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y);
			mLineDirectionPath.lineTo(mLineDirectionPoints2[2].x, mLineDirectionPoints2[2].y);
			mLineDirectionPath.moveTo(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y);
			mLineDirectionPath.lineTo(mLineDirectionPoints2[3].x, mLineDirectionPoints2[3].y);
		}
		
		return mLineDirectionPath;
	}
	
	/**
	 * 缩放大小
	 */
	public boolean setScale(float scale) {
		
		// Lines, circles and the empty type are not scaled.
		if((mGeometryType == GEOMETRY_NULL) || (mGeometryType == GEOMETRY_LINE) || (mGeometryType == GEOMETRY_CIRCULAR)){
			return false;
		}
		
		// Growth is refused once the center radius exceeds mMaxRadius, and shrinking once it is
		// below mMinRadius (200). The direction comes from comparing with the last accepted scale,
		// and mScale starts at 0.
		if((mScale < scale && mCenterPoints.radius > mMaxRadius) || (mScale > scale && mCenterPoints.radius < mMinRadius)) {
			return false;
		}
		
		mScale = scale;
		
		System.out.println("scale:" + scale + "radius:" + mCenterPoints.radius);
		
		// Each vertex keeps its angle from the center and has its distance multiplied by the
		// square root of scale. This applies to current positions, so calls compound: scale 1.21
		// turns a distance of 250 into 275.
		for(int i=0; i<mPointsCount; ++i) {
			float radius = (float)Math.hypot(mPoints[i].x - mCenterPoints.x, mPoints[i].y - mCenterPoints.y);
			float angle = (float)GeometryUtils.getAngle(mPoints[i].x - mCenterPoints.x, mPoints[i].y - mCenterPoints.y);
			radius *= Math.sqrt(scale);
			mPoints[i] = GeometryUtils.getSameAngleDifferRadius(angle, radius, mCenterPoints);
			// Unrotated points are rebuilt with mAngle taken off so that rotation still matches.
			mOriginalPoints[i] = GeometryUtils.getSameAngleDifferRadius((angle - mAngle + 360)%360, radius, mCenterPoints);
		}
		// The handle is placed before the center radius is updated; it uses vertex distances, not
		// that radius.
		createOperationGeometry();
		mCenterPoints.radius *= Math.sqrt(scale);
		return true;
	}
	
	/**
	 * Unlike getAllPoints, returns only the non-null slots, in array order, in a new list.
	 */
	public List<GeometryPoints> getAllPoint() {
		List<GeometryPoints> list = new ArrayList<GeometryPoints>();
		for (int i = 0; i < mPoints.length; i++) {
			if(mPoints[i]!=null){
				list.add(mPoints[i]);
			}
		}
		return list;
	}
	
}
