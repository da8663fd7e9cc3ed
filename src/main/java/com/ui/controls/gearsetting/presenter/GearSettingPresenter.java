/*
 * Builds and queries a tree of Node objects describing nested gear rings, from a GearInfo
 * hierarchy and a starting ring. createNode makes the innermost ring the root. createChildNode
 * then descends depth-first, giving each inner level a ring one gearSpacing wider and placing each
 * parent's thumb point at the angle of its checked child. Angles follow one convention throughout:
 * positions 0..230 along the arc are stored as 245..360 and then 0..115, which leaves a gap around
 * 180. getTouchGearLevel maps a touch distance to a ring along the checked path, and
 * correctAngleAndPosition snaps a free angle to the nearest child slot.
 */
package com.ui.controls.gearsetting.presenter;

import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.utils.GeometryUtils;
import com.ui.controls.gearsetting.model.GearInfo;
import com.ui.controls.gearsetting.model.Node;

import java.util.List;

public class GearSettingPresenter {
	
	/**
	 * Each child node takes ++count as its id, and that id is passed down as the parentId of its
	 * own children.
	 */
	private int count;
	
	/**
	 * Default distance in pixels between neighbouring rings; gearSpacing starts at this value and
	 * each level's radius grows by it.
	 */
	public static final int GEAR_SPACING=100;
	/**
	 * Degrees covered by the gear arc; the other 130 degrees form the gap, and MAX_ANGLE/2 = 115
	 * is the offset that maps arc positions 0..230 onto 245..360 and 0..115.
	 */
	public static final int MAX_ANGLE=230;
	/**
	 * A touch hits a ring when its distance from the centre is within 20 of that ring's radius, on
	 * either side.
	 */
	private static final int TOUCH_GEAR_SPACING=20;
	
	private Node mNode;
	private GearInfo mGearInfo;
	private GeometryPoints mDefaultOperationPoints;
	private GeometryPoints mDefaultCircularPoints;
		
	/**
	 * Read only while the tree is built, so a change takes effect on the next createNode.
	 */
	private float gearSpacing=GEAR_SPACING;
	
	/**
	 * Stored for the view, which divides the free radius by it; the presenter's own math does not
	 * read it.
	 */
	private int mMaxLevel;
	
	public GearSettingPresenter(){
	}
	
	/**
	 * 
	 * @param leveInfo 档位信息
	 * @param defaultOperationPoints 默认的操作点 径向偏转角为0
	 * @param defaultCircularPoints 默认的档位圆心与半径 径向偏转角为0 X:0,Y:0
	 * @return
	 */
	public boolean createNode(GearInfo leveInfo,
			GeometryPoints defaultOperationPoints,
			GeometryPoints defaultCircularPoints){
		boolean flag=false;
		// Defaults are stored before the null check, so the one-argument createNode can rebuild
		// later even if this call built nothing.
		mDefaultOperationPoints=defaultOperationPoints;
		mDefaultCircularPoints=defaultCircularPoints;
		if(leveInfo==null){
			return flag;
		}
		mNode=new Node(1, 0, leveInfo.getName(), 
				defaultOperationPoints,
				defaultCircularPoints);
		// The root's children share a ring gearSpacing wider, and the thumb point moves left by
		// the same amount to stay on that wider ring.
		GeometryPoints operationPoints=new GeometryPoints(defaultOperationPoints.x-gearSpacing, defaultOperationPoints.y);
		GeometryPoints circularPoints=new GeometryPoints(defaultCircularPoints.x, defaultCircularPoints.y, defaultCircularPoints.radius+gearSpacing);
		createChildNode(mNode, 0, leveInfo, operationPoints, circularPoints);
		flag=true;
		return flag;
	}
	
	/**
	 * The parent's operation point is set only after the loop, because the angle of the checked
	 * child depends on how many children exist. Entries whose info list is null become leaves with
	 * no geometry.
	 */
	private void createChildNode(Node parent,int parentId,GearInfo info,GeometryPoints defaultOperationPoints,
			GeometryPoints defaultCircularPoints){
		Node node=null;
		parent.setChildCheckedId(info.getItemCheckedId());
		List<GearInfo> list=info.getInfos();
		// With no children, the parent keeps the operation point it was constructed with.
		if(list==null || list.isEmpty()){
			return;
		}
		for(int i=0;i<list.size();i++){
			GearInfo childInfo=list.get(i);
			// A non-null but empty list still makes an inner node; its recursion returns early, so
			// it keeps the inherited operation point.
			if(childInfo.getInfos()!=null){
				node=new Node(++count, parentId, childInfo.getName(), defaultOperationPoints, defaultCircularPoints);
				node.setParent(parent);
				parent.getChildrenNodes().add(node);
				createChildNode(node, count, childInfo, 
						new GeometryPoints(defaultOperationPoints.x-gearSpacing, defaultOperationPoints.y), 
						new GeometryPoints(defaultCircularPoints.x, defaultCircularPoints.y, defaultCircularPoints.radius+gearSpacing));
			}else{
				// Leaves get no ring or thumb; drawing and touch search stop before them.
				node=new Node(++count, parentId, childInfo.getName(), null, null);
				parent.getChildrenNodes().add(node);
			}
			node.setParent(parent);
		}
		//计算直接父Node的OperationPoints
		parent.setOperationPoints(getCheckedOperationPoints(parent.getChildCheckedId(),parent));
	}
	
	/**
	 * 根据checked子Node checked获取父Node操作的角度,计算父Node的OperationPoints
	 * @param checkedPos 子Node checked
	 * @param node 父Node
	 * @return 
	 */
	private GeometryPoints getCheckedOperationPoints(int checkedPos,Node node){
		// The point lies on the node's own ring, at the angle of the checked child's slot.
		float angle=getAngleForCheckedPosition(checkedPos, node);
		return GeometryUtils.getSameAngleDifferRadius(angle, node.getCircularPoints().radius, node.getCircularPoints());
	}

	public Node getNode() {
		return mNode;
	}
	
	/**
	 * 获取触摸所在档位的Node
	 * @param distance
	 * @return
	 */
	public Node getTouchGearLevel(float distance){
		return getTouchGearLevel(distance, mNode);
	}
	
	/**
	 * Walks outward from node along the checked-child path and returns the first ring within
	 * TOUCH_GEAR_SPACING of distance, or null.
	 */
	private Node getTouchGearLevel(float distance,Node node){
		Node lastNode=null;
		if(node==null){
			return lastNode;
		}
		float radius=node.getCircularPoints().radius;
		if(Math.abs(radius-distance)<TOUCH_GEAR_SPACING){
			return node;
		}else{
			List<Node> nodes=node.getChildrenNodes();
			if(nodes==null){
				return lastNode;
			}
			
			// Only the checked child is followed, matching what is drawn; a childCheckedId outside
			// the children, which drawing skips, finds no ring.
			Node curNode=node.getCheckedChildNode();
			if(curNode==null || curNode.isLeaf()){
				return lastNode;
			}else{
				lastNode=getTouchGearLevel(distance,curNode);
				return lastNode;
			}
		}
	}
	
	/**
	 * 角度修正
	 * @param angle
	 * @return first —— 修正后的角度, second-->position
	 */
	public  float[] correctAngleAndPosition(float angle,Node node){
		// Shift the raw angle into arc coordinates: 0..115 becomes 115..230 and 245..360 becomes
		// 0..115. Angles in the gap are left unchanged and end up clamped below.
		if(angle>=0 && angle<=115){
			angle+=GearSettingPresenter.MAX_ANGLE/2;
		}else if(angle>=360-GearSettingPresenter.MAX_ANGLE/2 && angle<360){
			angle-=360-GearSettingPresenter.MAX_ANGLE/2;
		}
		int anCount=node.getChildrenNodes().size()+1;
		// Slot width is integer MAX_ANGLE/anCount. With 4 children: width 46; input 20 becomes
		// 135, 135/46 rounds to slot 3, snapped angle 138, index 3-1 = 2, returned angle 23.
		int position=Math.round(angle/(GearSettingPresenter.MAX_ANGLE/anCount));
		// Clamp to slots 1..childCount, because slot 0 and slot anCount are the arc ends, where no
		// child sits.
		if(position==0){
			position=1;
		}
		if(position>node.getChildrenNodes().size()){
			position=node.getChildrenNodes().size();
		}
		angle=GearSettingPresenter.MAX_ANGLE/anCount*position;
		
		//计算angle所属于第几个Node 
		position=position-1;
		
		//将angle修正至设定的角度
		if(angle>=0 && angle<GearSettingPresenter.MAX_ANGLE/2){
			angle+=360-GearSettingPresenter.MAX_ANGLE/2;
		}else if(angle>=GearSettingPresenter.MAX_ANGLE/2 && angle<=GearSettingPresenter.MAX_ANGLE){
			angle-=GearSettingPresenter.MAX_ANGLE/2;
		}
		return new float[]{angle,position};
	}
	
	/**
	 * angle 0 ---360
	 * @param checkedPos
	 * @param node
	 * @return
	 */
	private float getAngleForCheckedPosition(int checkedPos,Node node){
		int anCount=node.getChildrenNodes().size()+1;
		// Integer arithmetic: with 4 children, checkedPos 0 gives 1*230/5 = 46, which is below
		// 115, so the result is 46+245 = 291. checkedPos 2 gives 138-115 = 23, the same angle
		// correctAngleAndPosition snaps to.
		float angle=(checkedPos+1)*(GearSettingPresenter.MAX_ANGLE)/(anCount);
		if(angle>=0&&angle<GearSettingPresenter.MAX_ANGLE/2){
			angle+=360-GearSettingPresenter.MAX_ANGLE/2;
		}else if(angle>=GearSettingPresenter.MAX_ANGLE/2&&angle<=GearSettingPresenter.MAX_ANGLE){
			angle-=GearSettingPresenter.MAX_ANGLE/2;
		}
		
		return angle;
	}

	public float getGearSpacing() {
		return gearSpacing;
	}

	public void setGearSpacing(float gearSpacing) {
		this.gearSpacing = gearSpacing;
	}

	public GearInfo getGearInfo() {
		return mGearInfo;
	}
	
	/**
	 * @param mGearInfo
	 */
	public boolean createNode(GearInfo mGearInfo) {
		// Stores the info first so the view's createGearInfo can build it later. It rebuilds now,
		// and returns true, only once the three-argument call has supplied geometry.
		boolean flag=false;
		this.mGearInfo = mGearInfo;
		if(mDefaultOperationPoints!=null){
			createNode(mGearInfo, mDefaultOperationPoints, mDefaultCircularPoints);
			flag=true;
		}
		return flag;
	}

	public int getMaxLevel() {
		return mMaxLevel;
	}

	public void setMaxLevel(int mMaxLevel) {
		this.mMaxLevel = mMaxLevel;
	}

	/**
	 * Null until the first three-argument createNode.
	 */
	public GeometryPoints getCircularPoints() {
		return mDefaultCircularPoints;
	}
	
	
	

}
