package renderengine.uielement;

import java.util.HashMap;
import java.util.LinkedList;

import renderengine.basicframeworks.ConsoleScript;

/**
 * Keeps compiledInstructions grouped by zIndex, with the lowest zIndex group first. zIndexExist
 * lists the zIndexes in use in descending order, and zIndexLength holds each group's current
 * count.
 */
public class zIndexAlgorithm {
	LinkedList<Structure> compiledInstructions = new LinkedList<Structure>();//TODO test whether this works now
	HashMap<Short,Integer> zIndexLength = new HashMap<Short,Integer>();
	short[] zIndexExist = new short[0];
	
	/**
	 * Compares two hierarchy trees and see's which is "Higher" down
	 * @param tree1 The first hierarchy
	 * @param tree2 The second hierarchy
	 * @return 0: equal or planted on the same location in the hierarchy. 1: second tree is <b>Higher</b>(lower in the hierarchy). 2: first tree is <b>Higher</b>(lower in the hierarchy).
	 */
	private byte compareHierarchyTrees(int[] tree1,int[] tree2) {//TODO make sure this logic is correct
		// This is a lexicographic comparison. It returns 2 when tree1 is a strict prefix of tree2
		// or has the smaller value at the first difference, 1 in the mirrored cases, and 0 when
		// the trees are identical, including both empty. Example: {0,1} vs {0,1,3} gives 2, and
		// {0,2} vs {0,1,3} gives 1.
		int maxLength = Math.max(tree1.length, tree2.length);
		for(int i = 0; i < maxLength; i++) {
			if(tree1.length == i) {//the first or second tree has reach the end and did not have a difference, then go with that has more nodes in the hierarchy
				return 2;//first tree is lower in the hierarchy
			}
			if(tree2.length == i) {//the first or second tree has reach the end and did not have a difference, then go with that has more nodes in the hierarchy
				return 1;//second tree is lower in the hierarchy
			}
			if(tree1[i] != tree2[i]) {//The two props are differnet. So that must mean the instruciton needs to go here. Because order does not really matter
				return (tree1[i] > tree2[i]) ? (byte) 1 : 2;//The higher number is used first, which would be a lower number.
			}
		}
		return 0;//okay, they are planted in the same location.
	}
	
	public Structure[] getCompiledInstructions() {
		// Returns a new array in list order, lowest zIndex group first.
		Structure[] instructions = new Structure[compiledInstructions.size()];
		compiledInstructions.toArray(instructions);
		return instructions;
	}
	//TODO find a way to clean up this method
	/**
	 * Inserts a Element/Object/Frame and all of its children into this algorithm. It will consume the element and compile it.
	 * @param element The element getting inserted
	 */
	public void insertElement(Structure element) {
		// Elements that aren't Frames all share zIndex 1. A Frame's zIndex is narrowed to short
		// because that is the key type.
		short zIndexSelector = 1;
		if(element.isA(Frame.class)) {
			Frame actElement = (Frame) element;
			zIndexSelector = (short)actElement.getzIndex();
		}
		//registers a zIndex that was not used yet in zIndexLength and zIndexExist
		if(!zIndexLength.containsKey(zIndexSelector)) {
			short[] newZIndexExist = new short[zIndexExist.length+1];
			zIndexLength.put(zIndexSelector,0);
			//Below is for inserting into the right location, a zIndex into the zIndexExist
			short leftOff = 0;
			boolean inserted = false;
			// Copies entries until the first smaller one, puts the new zIndex there and shifts the
			// rest right by one, keeping the order descending. Example: {5,2,1} plus 3 gives
			// {5,3,2,1}, while plus 0 falls through to the append below.
			for(short i = 0; i < zIndexExist.length; i++) {
				if(zIndexSelector > zIndexExist[i]) {//The new zIndexSelector should be place here
					newZIndexExist[i] = zIndexSelector;
					inserted = true;
					break;
				}
				leftOff = (short) (i+1);
				newZIndexExist[i] = zIndexExist[i];
			}
			if(inserted) {
				for(short i = leftOff; i < zIndexExist.length; i++) {
					newZIndexExist[i+1] = zIndexExist[i];
				}
			} else {
				newZIndexExist[zIndexExist.length] = zIndexSelector;
			}
			//Done with insereting the new zIndex
			zIndexExist = newZIndexExist;
		}
		
		
		int offsetWriteHead = 0;//this is going to be the offset from the zLocationSelector in the compiledInstructions list
		// Sums the groups of lower zIndex, which sit before this group in the list. Example: with
		// lengths 1→2, 2→4 and 5→3, selector 5 gives offset 6, so group 5 spans indices 6 to 8.
		for(int i = zIndexExist.length-1; i >= 0 && zIndexExist[i] != zIndexSelector; i--) {
			offsetWriteHead += zIndexLength.get(zIndexExist[i]);//adds the lengths of the zIndexes that come before the selected one
		}
		int zIndexSelectorSize = zIndexLength.get(zIndexSelector);
		if(zIndexSelectorSize != 0) {
			boolean inserted = false;
			// The element goes in front of the first group entry for which the comparison gives 2,
			// so the group stays ordered by compareHierarchyTrees. Equal trees are passed over, so
			// a tie lands after the existing entries.
			for(int i = 0; i < zIndexSelectorSize; i++) {//this is start+offsetWriteHead
				if(element.name.equals("Test"))
					System.out.println();
				byte result = this.compareHierarchyTrees(element.getHierarchyGlobals(), compiledInstructions.get(offsetWriteHead+i).getHierarchyGlobals());
				if(result == 2) {//the first tree result is lower in the type
					inserted = true;
					compiledInstructions.add(offsetWriteHead+i, element);//TODO write faster implementation for inserting into a linked list
					break;
				}
			}
			if(!inserted) {//the tree struct does not go in the middle of the stack, but end. 
				compiledInstructions.add((offsetWriteHead+zIndexSelectorSize), element);//TODO write faster implementation for inserting into a linked list
			}
		} else {//There are no elements in this zIndex
			compiledInstructions.add(offsetWriteHead, element);
		}
		// Must run before the children recurse, because their offsets are summed from these
		// lengths.
		zIndexLength.put(zIndexSelector, zIndexSelectorSize+1);
	
		// Children go in after their parent, each into the group of its own zIndex.
		for(Structure child: element.getChildren()) {//adds all of this children into the compiled instructions
			this.insertElement(child);
		}
	}
	
	public void elementOnModify(Structure element) {
		// Removing and then reinserting places the element and its subtree by their current zIndex
		// and hierarchy.
		this.removeElement(element);
		this.insertElement(element);
	}
	
	public void removeElement(Structure element) {
		// An unknown element, including a child that isn't in the list during recursive removal,
		// only logs a warning.
		if(!compiledInstructions.contains(element)) {//Cant delete something that is not here
			ConsoleScript.warn("Tried to remove an invalid element from compiled instructions");
			return;
		}
		int location = compiledInstructions.indexOf(element);//TODO write faster implementation of this. Maybe using a linked list
		int offsetWriteHead = 0;
		short zIndexLocation = 1;
		// Walks the groups from the lowest zIndex, which is the front of the list, until the
		// running total passes location. Example: lengths 2, 4, 3 and location 5 stop at the
		// second group with a total of 6.
		for(int i = zIndexExist.length-1; i >= 0; i--) {
			offsetWriteHead += zIndexLength.get(zIndexExist[i]);//adds the lengths of the zIndexes up to the current one
			if(offsetWriteHead > location) {//if this is true then that means this zIndexLocation is the pool, for the back loop we want to get zIndex before offsetWriteHead goes past location
				zIndexLocation = zIndexExist[i];
				break;
			}
		}
		
		// A group emptied here stays in zIndexExist with length 0, so the offset sums still add
		// up.
		zIndexLength.put(zIndexLocation, zIndexLength.get(zIndexLocation)-1);
		compiledInstructions.remove(element);//TODO write fast method to remove element from the linkedlist
		for(Structure child: element.getChildren()) {//removes all of this children from the compiled instructions
			this.removeElement(child);
		}
	}
}
