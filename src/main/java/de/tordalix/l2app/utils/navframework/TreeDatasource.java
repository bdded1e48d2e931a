/*
 * Keeps a tree of IElement nodes under a root built from bezeichnung and resId, and a cursor on it
 * (selected node, depth and index among siblings) for master-detail navigation. Subclasses call
 * clear and then addElement to fill the tree, while callers move the cursor sideways (prev, next,
 * goToPosition) or between levels (levelUp, levelDown). Sideways moves notify the position
 * observers and level moves notify the level observers. With levelUeberspringen set, skippable
 * nodes that have exactly one child are passed through in the direction of travel.
 */
package de.tordalix.l2app.utils.navframework;

import de.tordalix.l2app.utils.data.IElement;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeDatasource implements IMasterDetailDatasource {
	// Die Daten
	private ElementTree<IElement> tree;
	// Listen
	private List<INavObservable> levelObservables = new ArrayList<INavObservable>();
	private List<INavObservable> positionObservables = new ArrayList<INavObservable>();

	/**
	 * level is the depth below the root; position is the index of selectedNode in its parent's
	 * child list, and stays 0 at the root.
	 */
	private int level, position;
	private ElementNode<IElement> selectedNode;

	private String bezeichnung;
	/**
	 * bezeichnung and resId are kept so that each clear can build a fresh root.
	 */
	private int resId;
	// ist die Tiefe einstellbar?
	private boolean baumAufbauen;
	// sollen Knoten, die nur ein untergeordnetes Element haben, übersprungen werden
	private boolean levelUeberspringen;

	protected TreeDatasource(String bezeichnung, int resId) {
		this.bezeichnung = bezeichnung;
		this.resId = resId;
		// This is set before clear, because clear runs selectFirstLevel, which reads it.
		this.levelUeberspringen = true;
		clear();
	}

	@Override
	public void selectFirstLevel() {
		selectedNode = tree.getRootElement();
		level = 0;
		position = 0;
		// The root is passed through only if levelDown(0) accepts its single child; a leaf child
		// is refused there unless baumAufbauen is set.
		if (levelUeberspringen && selectedNode.getData().isSkipable() && selectedNode.getChildren(!baumAufbauen).size() == 1) {
			levelDown(0);
		} else {
			updateLevel();
		}
	}

	/**
	 * A null parent attaches the child under the root; otherwise the parent is looked up by
	 * identity, and false means it was not in the tree, so nothing was added.
	 */
	protected boolean addElement(IElement parent, IElement child) {
		boolean erfolg = true;
		if (parent != null) {
			ElementNode<IElement> node = getNode(tree.getRootElement(), parent);
			if (node != null) {
				node.addChild(new ElementNode<IElement>(child));
			} else {
				erfolg = false;
			}
		} else {
			tree.getRootElement().addChild(new ElementNode<IElement>(child));
		}
		return erfolg;
	}

	protected void clear() {
		// baumAufbauen is reset before selectFirstLevel, so a new tree always starts with it off.
		tree = new ElementTree<IElement>();
		tree.setRootElement(new ElementNode<IElement>(new RootElement(bezeichnung, resId)));
		baumAufbauen = false;
		selectFirstLevel();
	}

	/**
	 * Depth-first pre-order search by reference (==), not equals, starting at the children of the
	 * given node, so the root itself is never matched. A hit found in a subtree is carried into
	 * the next loop pass, where the break ends the scan.
	 */
	private ElementNode<IElement> getNode(ElementNode<IElement> tree, IElement element) {
		ElementNode<IElement> result = null;

		if (element != null) {
			for (ElementNode<IElement> node : tree.getChildren()) {
				if (node.getData() == element) {
					result = node;
					// bei Treffern wird die Rekursion abgekürzt
				}
				if (result != null)
					break;
				if (!node.getChildren().isEmpty()) {
					result = getNode(node, element);
				}
			}
		}

		return result;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int getCountOnSameLevel() {
		// The root has no siblings, so it counts as 1.
		int count = 1;
		if (selectedNode.getParent() != null) {
			count = selectedNode.getParent().getChildren(!baumAufbauen).size();
		}

		return count;
	}

	@Override
	public void setBaumAufbauen(boolean baumAufbauen) {
		this.baumAufbauen = baumAufbauen;
		// Building the tree turns skipping off, and switching it off turns skipping back on.
		setLevelUeberspringen(!baumAufbauen);
	}

	@Override
	public void setLevelUeberspringen(boolean levelUeberspringen) {
		this.levelUeberspringen = levelUeberspringen;
	}

	@Override
	public boolean getLevelUeberspringen() {
		return levelUeberspringen;
	}

	@Override
	public IElement getSelectedData() {
		return selectedNode.getData();
	}

	@Override
	public IElement getDataAtPosition(int position) {
		IElement result = null;
		if (position == getPosition()) {
			result = getSelectedData();
		} else {
			// Out-of-range positions, and any position other than the current one at the root,
			// give null.
			if ((selectedNode.getParent() != null) && (position >= 0) && (position < selectedNode.getParent().getChildren(!baumAufbauen).size())) {
				result = selectedNode.getParent().getChildren(!baumAufbauen).get(position).getData();
			}
		}
		return result;
	}

	@Override
	public List<IElement> getSelectedDetails() {
		List<IElement> liste = new ArrayList<IElement>();
		List<ElementNode<IElement>> nodeList = selectedNode.getChildren(!baumAufbauen);
		for (ElementNode<IElement> node : nodeList) {
			liste.add(node.getData());
		}
		return liste;
	}

	@Override
	public List<IElement> getDetailsAtPosition(int position) {
		List<IElement> liste = null;

		if (position == getPosition()) {
			liste = getSelectedDetails();
		}
		// At the root with position 0 the list from getSelectedDetails is kept; otherwise this
		// block replaces it, or null remains.
		if ((selectedNode.getParent() != null) && (position >= 0) && (position < selectedNode.getParent().getChildren(!baumAufbauen).size())) {
			liste = new ArrayList<IElement>();

			List<ElementNode<IElement>> nodeList = selectedNode.getParent().getChildren(!baumAufbauen).get(position).getChildren(!baumAufbauen);
			for (ElementNode<IElement> node : nodeList) {
				liste.add(node.getData());
			}
		}

		return liste;
	}

	@Override
	public void prev() {
		// position > 0 is only possible below the root, so getParent is not null here.
		if (position > 0) {
			position--;
			selectedNode = selectedNode.getParent().getChildren(!baumAufbauen).get(position);
			updatePosition();
		}
	}

	@Override
	public void next() {
		// The root has no parent and so no next sibling; goToPosition checks this too.
		if ((selectedNode.getParent() != null) && (position < selectedNode.getParent().getChildren(!baumAufbauen).size() - 1)) {
			position++;
			selectedNode = selectedNode.getParent().getChildren(!baumAufbauen).get(position);
			updatePosition();
		}
	}

	public boolean goToPosition(int position) {
		boolean found = true;
		if ((selectedNode.getParent() != null) && (position >= 0) && (position < selectedNode.getParent().getChildren(!baumAufbauen).size())) {
			this.position = position;
			selectedNode = selectedNode.getParent().getChildren(!baumAufbauen).get(position);
			updatePosition();
		} else {
			found = false;
		}
		return found;
	}

	@Override
	public boolean levelUp() {
		boolean found = true;
		if (selectedNode.getParent() != null) {
			level--;
			position = 0;
			selectedNode = selectedNode.getParent();
			// Position suchen (nimmt Reihenfolge der Liste als wahr an!)
			if (selectedNode.getParent() != null) {
				for (ElementNode<IElement> node : selectedNode.getParent().getChildren(!baumAufbauen)) {
					if (node == selectedNode) {
						break;
					}
					position++;
				}
			}
			// The parent != null test keeps the skip from climbing past the root. For example, a
			// skippable parent with one child at level 2 is skipped, ending at level 1.
			if (levelUeberspringen && selectedNode.getData().isSkipable() && selectedNode.getParent() != null && selectedNode.getChildren(!baumAufbauen).size() == 1) {
				found = levelUp();
			} else {
				updateLevel();
			}
		} else {
			// Observers are still notified when already at the root, and false is returned.
			updateLevel();
			found = false;
		}
		return found;
	}

	@Override
	public boolean levelDown(int position) {
		boolean found = false;
		// There is no bounds check, so the caller must pass a valid child index. Without
		// baumAufbauen a leaf child is not entered, and false is returned after a level update.
		if (baumAufbauen || selectedNode.getChildren(!baumAufbauen).get(position).getChildren(!baumAufbauen).size() > 0) {
			level++;
			this.position = position;
			selectedNode = selectedNode.getChildren(!baumAufbauen).get(this.position);
			if (levelUeberspringen && selectedNode.getData().isSkipable() && selectedNode.getChildren(!baumAufbauen).size() == 1) {
				// The result is that of the deepest step, even though level has already been
				// incremented.
				found = levelDown(0);
			} else {
				updateLevel();
				found = true;
			}
		} else {
			updateLevel();
		}

		return found;
	}

	@Override
	public void registerLevel(INavObservable observable) {
		levelObservables.add(observable);
	}

	@Override
	public void registerPosition(INavObservable observable) {
		positionObservables.add(observable);
	}

	@Override
	public void unregisterLevel(INavObservable observable) {
		levelObservables.remove(observable);
	}

	@Override
	public void unregisterPosition(INavObservable observable) {
		positionObservables.remove(observable);
	}

	@Override
	public void unregisterAll() {
		levelObservables.clear();
		positionObservables.clear();
	}

	private void updateLevel() {
		for (INavObservable observable : levelObservables) {
			observable.update();
		}
	}

	private void updatePosition() {
		for (INavObservable observable : positionObservables) {
			observable.update();
		}
	}

}
