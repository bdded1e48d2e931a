/*
 * Holds a tree of ElementNode values reached from one root node and flattens it depth-first, each
 * node before its children, into a list that also serves as the string form.
 */
package de.tordalix.l2app.utils.navframework;

import de.tordalix.l2app.utils.data.IElement;

import java.util.ArrayList;
import java.util.List;

public class ElementTree<T extends IElement> {
	/**
	 * Wurzelknoten, Zugriffselement.
	 */
	private ElementNode<T> rootElement;

	public ElementNode<T> getRootElement() {
		return rootElement;
	}

	public void setRootElement(ElementNode<T> rootElement) {
		this.rootElement = rootElement;
	}

	public List<ElementNode<T>> toList() {
		List<ElementNode<T>> list = new ArrayList<ElementNode<T>>();
		walk(rootElement, list);
		return list;
	}

	@Override
	public String toString() {
		return toList().toString();
	}

	/**
	 * rootElement must be set before toList or toString is called, because walk reads the children
	 * of whatever node it is given.
	 */
	private void walk(ElementNode<T> element, List<ElementNode<T>> list) {
		// The node is added before recursing, so a parent always precedes its whole subtree in the
		// list.
		list.add(element);
		for (ElementNode<T> data : element.getChildren()) {
			walk(data, list);
		}
	}
}
