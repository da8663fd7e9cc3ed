/*
 * Stores one node of the gear tree: its id, name, parent link, children and checked child index,
 * plus the thumb and ring points used for drawing and touch. Children are added through the live
 * list returned by getChildrenNodes, and the parent link is set separately with setParent.
 * Building a tree therefore needs both calls for each child.
 */
package com.ui.controls.gearsetting.model;

import com.ui.controls.drawgeometry.model.GeometryPoints;

import java.util.ArrayList;
import java.util.List;

/**
 * A gear tree node. A branch has a ring (circularPoints) and a thumb (operationPoints); a leaf has
 * neither.
 */
public class Node {
    private int id;
    private String name;
    private GeometryPoints operationPoints;
    private GeometryPoints circularPoints;
    private Node parent;
    private List<Node> childrenNodes = new ArrayList<Node>();
    /**
     * Defaults to 0, so a branch with children starts with its first child checked.
     */
    private int childCheckedId;

    public Node(int id, int parentId, String name, GeometryPoints operationPoints, GeometryPoints circularPoints) {
        this.id = id;
        this.name = name;
        this.operationPoints = operationPoints;
        this.circularPoints = circularPoints;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildrenNodes() {
        return childrenNodes;
    }

    public int getChildCheckedId() {
        return childCheckedId;
    }

    public void setChildCheckedId(int childCheckedId) {
        this.childCheckedId = childCheckedId;
    }

    /** The checked child, or null when the checked index is out of range. */
    public Node getCheckedChildNode() {
        // For example, three children with index 3 give null, as does any index on an empty list.
        return childCheckedId >= 0 && childCheckedId < childrenNodes.size() ? childrenNodes.get(childCheckedId) : null;
    }

    public GeometryPoints getOperationPoints() {
        return operationPoints;
    }

    public void setOperationPoints(GeometryPoints operationPoints) {
        this.operationPoints = operationPoints;
    }

    public GeometryPoints getCircularPoints() {
        return circularPoints;
    }

    public boolean isLeaf() {
        // A node with only one of the two points set counts as a branch.
        return operationPoints == null && circularPoints == null;
    }
}
