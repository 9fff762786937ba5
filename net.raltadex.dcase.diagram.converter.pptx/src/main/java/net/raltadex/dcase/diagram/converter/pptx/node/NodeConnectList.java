package net.raltadex.dcase.diagram.converter.pptx.node;

import net.raltadex.dcase.diagram.converter.pptx.link.LinkStructure;

//
// node and link list for connect
//
public class NodeConnectList {
	/**
	 * Pairs a neighbour node with the link joining it. Neither value is checked for null.
	 */
	private NodeBasic node;
	private LinkStructure link;
	
	// constructor
	public NodeConnectList(NodeBasic node, LinkStructure link) {
		setList(node, link);
	}
	
	// get node
	public NodeBasic getNode() {
		return node;
	}
	
	// get link
	public LinkStructure getLink() {
		return link;
	}
	
	// set node and link
	public void setList(NodeBasic node, LinkStructure link) {
		this.node = node;
		this.link= link;
	}
}
