/*
 * Filters a node's direct children down to those that implement LayoutableNode, keeping their
 * order, so layout code gets only nodes it can place.
 */
package com.neusoft.html.elements.support;

import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.parser.nodes.Node;

import java.util.ArrayList;
import java.util.List;

public final class ElementListSupport{
    public static List getLayoutableChildren(Node node) {
        List children=node.childNodes();
        int len=children.size();
        List result=new ArrayList(len);
        for(int i=0;i<len;i++){
            Node obj=(Node)children.get(i);
            if(obj instanceof LayoutableNode){
                result.add((LayoutableNode)obj);
            }
        }
        return result;
    }
}
