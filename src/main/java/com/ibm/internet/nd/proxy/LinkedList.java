package com.ibm.internet.nd.proxy;

/**
* Utility LinkedList class. 
*/

public class LinkedList
{

/*
    Class State Information

*/
/**********************************************************************************************/
String COPYRIGHT = "(C) Copyright Northwind Systems 1997-2001, All Rights Reserved.\n";




/*
*
*          Properties
*
*/
/**********************************************************************************************/
    /**
    * The oLinkedList is the canonical form of the instance; it is the object used for locking.
    *
    */
    protected LinkedList oLinkedList;


    /* dummy and lock sentinel elements */
    private LinkedListElement oHead, oTail, oLockHead, oLockTail;

    private volatile long size; // current size of the list.

/*
*
*          Method Implementations
*
*/
/**********************************************************************************************/
    public LinkedList()
    {
       // Following oNext, the chain runs oLockTail, oTail, elements, oHead, oLockHead, then null.
       // Elements always sit between oTail and oHead, and next() and previous() return null at the
       // dummies.
       this.oHead = new LinkedListElement(null);
       this.oTail = new LinkedListElement(null);
       this.oLockHead = new LinkedListElement(null);
       this.oLockTail = new LinkedListElement(null);
       this.oHead.oNext = this.oLockHead;
         this.oHead.oPrevious = this.oTail;
       this.oTail.oNext = this.oHead;
       this.oTail.oPrevious = this.oLockTail;
       this.oLockHead.oNext = null;
         this.oLockHead.oPrevious = this.oHead;
       this.oLockTail.oNext = this.oTail;
         this.oLockTail.oPrevious = null;
       // oLinkedList is the monitor for every link change. sizeAdjust locks this same object, so
       // its lock is re-entered.
       this.oLinkedList = this;	
    }

    /***********************************************

    *
    * Gets the size of the list. The method is not synchronized.
    *
    /*********************************************/
   public long size()
   {
       return size;
   }

   /*
   * adjusts the size of the list by the delta. Callers hold the lock on this object
   * while mutating the list.
   */
   private synchronized void sizeAdjust(int delta)
   {
        size += delta;
   }

    public LinkedListElement dummyHead()
    {
        return this.oHead;
    }

    public LinkedListElement dummyTail()
    {
        return this.oTail;
    }

    public LinkedListElement head()
    {
    	// head() is the element just before oHead. oHead.oPrevious pointing back at oTail means
    	// the list is empty.
    	if (this.oHead.oPrevious == this.oTail)
	{
		return null;
	}
	else
	{
		return this.oHead.oPrevious;
	}
    }

    public LinkedListElement tail()
    {
    	if (this.oTail.next() == this.oHead)
	{
		return null;
	}
	else
	{
		return this.oTail.oNext;
	}
    }

    public String toString()
    {
	String oString = "\n==========\n";

	// The walk starts at oTail and stops at the null after oLockHead, so both dummies and
	// oLockHead print but oLockTail does not.
	LinkedListElement oElement = this.oTail;
	while (oElement != null)
	{
		oString += oElement.myToString() + "\n";
		oElement = oElement.oNext;
	}
        return oString;
    }

/**
* The LinkedListElement Inner Class, used as the class encapsulating the linked list container implementation.
*/

    public class LinkedListElement
    {

/*
*
*          Properties
*
*/
/**********************************************************************************************/
        /**
        * The payload object
        *
        */
            Object oPayload;

        /**
        * The next object in the list
        *
        */
            LinkedListElement oNext;

        /**
        * The previous object in the list
        *
        */
            LinkedListElement oPrevious;



/*
*
*          Method Implementation
*
*/
/**********************************************************************************************/
        public LinkedListElement(Object oPayload)
        {
            this.oPayload = oPayload;
            this.oNext = null;
            this.oPrevious = null;
        }

        public Object value()
        {
            return this.oPayload;
        }

        public LinkedListElement next()
        {
		if (this.oNext == oLockHead)
		{
			return null;
		}
		else
		{
            		return this.oNext;
		}
        }

        public LinkedListElement previous()
        {
        	if (this.oPrevious == oLockTail)
		{
			return null;
		}
		else
		{
            		return this.oPrevious;
		}
        }

        public void remove()
        {
		// The four sentinels are never removed. Clearing both links lets the element be inserted
		// or appended again.
		if ( (this != LinkedList.this.oHead) && (this != LinkedList.this.oTail) && 
			(this != LinkedList.this.oLockHead) && (this != LinkedList.this.oLockTail))
		{
			synchronized (LinkedList.this.oLinkedList) {
           		this.oPrevious.oNext = this.oNext; // previous element is linked to this next element.
			this.oNext.oPrevious = this.oPrevious; // next element is linked to this previous element.
			this.oNext = null;
			this.oPrevious = null;
			sizeAdjust(-1);
			}
		}
        }

        public void insert(LinkedListElement oPrevious)
        {
        	// This places the element before this. Only an unlinked element, with both links null
        	// as after construction or remove, is taken; anything else is ignored.
        	if ( (oPrevious.oNext == null) && (oPrevious.oPrevious == null))
		{
			// Nothing may go before oTail, so the element goes right after it instead. Lock
			// sentinels forward to their neighbouring dummy, and every path ends in one locked
			// branch, so size grows by exactly one.
			if (this == oTail)
			{
				// special case, insert on tail
				append(oPrevious);
			}
			else if (this == LinkedList.this.oLockHead)
			{
				// special case, chain through to the head dummy.
				this.previous().insert(oPrevious);
			}
			else if (this == LinkedList.this.oLockTail)
			{
				// special case, chain through to the tail dummy.
				this.next().insert(oPrevious);
			}
			else
			{
				synchronized (LinkedList.this.oLinkedList) {
				// The parameter shadows the field: oPrevious is the new element and this.oPrevious
				// is the link. The old predecessor must be read here before the next line
				// overwrites it.
				oPrevious.oPrevious = this.oPrevious;
				this.oPrevious = oPrevious;
				oPrevious.oPrevious.oNext = oPrevious;
				oPrevious.oNext = this;
				sizeAdjust(1);
				}
			}
		}
        }

        public void append(LinkedListElement oNext)
        {
        	if ( (oNext.oNext == null) && (oNext.oPrevious == null))
		{
			// Nothing may go after oHead, so the element goes right before it instead.
			if (this == oHead)
			{
				// special case, append on head
				insert(oNext);
			}
			else if (this == LinkedList.this.oLockHead)
			{
				// special case, chain through to the head dummy.
				this.previous().append(oNext);
			}
			else if (this == LinkedList.this.oLockTail)
			{
				// special case, chain through to the tail dummy.
				this.next().append(oNext);
			}
			else
			{
				synchronized (LinkedList.this.oLinkedList) {
				// this.oNext is copied into the new element before it is overwritten.
				oNext.oNext = this.oNext;
				this.oNext = oNext;
				oNext.oNext.oPrevious = oNext;
				oNext.oPrevious = this;
				sizeAdjust(1);
				}
			}
		}
        }

        public String myToString()
        {
		String oString = "";
		if (this == oHead) {oString += "***HEAD***DUMMY***\n"; }
		if (this == oTail) {oString += "***TAIL***DUMMY***\n"; }
		oString += "Element: previous:" + oPrevious + "\n             this:" + this + "\n             next:" + oNext + "\n          payload:" + oPayload + "\n";
		return oString;
        }

    }

/*
*   Test Method.
*/
    public static void main(String args[])
    {
	LinkedList oList = new LinkedList();

	LinkedListElement oElement = oList.new LinkedListElement("**E:1**");
	// Both dummyHead calls add at the head end and both dummyTail calls add at the tail end. After
	// these four lines the order from the tail is C, D, E, G.
	oList.dummyHead().insert(oElement);
	oList.dummyHead().append(oList.new LinkedListElement("**G:2**"));
	oList.dummyTail().insert(oList.new LinkedListElement("**D:3**"));
	oList.dummyTail().append(oList.new LinkedListElement("**C:4**"));

	oList.head().insert(oList.new LinkedListElement("**F:5**"));
	oList.head().append(oList.new LinkedListElement("**H:6**"));

	oList.tail().insert(oList.new LinkedListElement("**A:7**"));
	oList.tail().append(oList.new LinkedListElement("**B:8**"));

	oElement.insert(oList.new LinkedListElement("**Eins:9**"));
	oElement.append(oList.new LinkedListElement("**Eapp:9**"));
	System.out.println("Entire List:" + oList);
	oElement.previous().remove();
	oElement.next().remove();
	System.out.println("Entire List:" + oList);

	// size counts only payload elements, so the loop stops before head() would return null.
	while (oList.size() > 0)
	{
		oList.head().remove();
		System.out.println("List with " + oList.size() + " elements:" + oList);
	}
    }

}
