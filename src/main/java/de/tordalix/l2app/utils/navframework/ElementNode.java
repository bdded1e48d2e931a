/*
 * Tree node whose filtered child list keeps only subtrees that contain an active element.
 * getChildren(true) first walks from this node up through its parents to see whether any of them
 * is active, then asks each child recursively, passing that flag downward. Leaves decide: an
 * IElementAktivExtension leaf receives the flag, so an active ancestor can make it count, while a
 * plain IElement leaf counts only if it is active itself.
 */
package de.tordalix.l2app.utils.navframework;

import de.tordalix.l2app.utils.data.IElement;
import de.tordalix.l2app.utils.data.IElementAktivExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Knoten des ElementTree mit Daten, Elternknoten und Kindern in Einfuegereihenfolge.
 */
public class ElementNode<T extends IElement> {
	private T data;
	private ElementNode<T> parent;
	private List<ElementNode<T>> children = new ArrayList<ElementNode<T>>();

	public ElementNode(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public ElementNode<T> getParent() {
		return parent;
	}

	public void addChild(ElementNode<T> child) {
		child.parent = this;
		children.add(child);
	}

	public List<ElementNode<T>> getChildren() {
		return children;
	}

	/**
	 * Mit nurAktive zaehlen nur Kinder, unter denen (oder die selbst) ein aktives Element liegt.
	 * Ein Texttreffer eines Knotens auf dem Weg gilt fuer alle Elemente darunter.
	 */
	public List<ElementNode<T>> getChildren(boolean nurAktive) {
		if (!nurAktive) {
			return children;
		}
		boolean einfluss = false;
		// Stops at the first active node, so einfluss is true when this node or any ancestor is
		// active.
		for (ElementNode<T> node = this; node != null && !einfluss; node = node.parent) {
			einfluss = node.data.isAktiv();
		}
		List<ElementNode<T>> liste = new ArrayList<ElementNode<T>>();
		for (ElementNode<T> child : children) {
			if (child.isAktiv(einfluss)) {
				liste.add(child);
			}
		}
		return liste;
	}

	private boolean isAktiv(boolean einfluss) {
		if (children.isEmpty()) {
			if (data instanceof IElementAktivExtension) {
				return ((IElementAktivExtension) data).isAktiv(einfluss);
			}
			return data.isAktiv();
		}
		einfluss = einfluss || data.isAktiv();
		for (ElementNode<T> child : children) {
			if (child.isAktiv(einfluss)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
