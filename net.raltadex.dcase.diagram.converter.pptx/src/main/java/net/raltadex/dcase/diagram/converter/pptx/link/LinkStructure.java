package net.raltadex.dcase.diagram.converter.pptx.link;

//
// link between two nodes; NodeConnectList pairs it with the node at its other end
//
public class LinkStructure {
}
