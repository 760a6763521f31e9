package com.ibm.internet.nd.common;

import java.util.Enumeration;
import java.util.Vector;

/**
**   A class encapsulating all rules that should be executed.
**   The rules are currently stored in a vector in order of priority.
**/
public class CMN_RuleSet implements CMN_Interface
{
   /** The Copyright for this file. **/
   String COPYRIGHT =
      "(C) Copyright Acme Systems 1998.  All Rights Reserved.\n";

   /**  The priority of the rule last placed at the front of the RuleSet. **/
   private int _iHighestPriority = -1;

   /** Accesses the Rule Set's highest priority property **/
   public int getHighestPriority( )
   {
      return( _iHighestPriority );
   }

   /** A vector holding all the rules **/
   private Vector _vRuleVector = new Vector();

   /*******************************************/
   /* Methods to directly access rule vector  */
   /*******************************************/

   public Enumeration elements( )
   {
      return( _vRuleVector.elements() );
   }  // elements

   public boolean isEmpty( )
   {
      return( _vRuleVector.isEmpty() );
   }  // isEmpty

   public int size( )
   {
      return( _vRuleVector.size() );
   }  // size

   public CMNRule elementAt( int idx )
   {
      return( (CMNRule)(_vRuleVector.elementAt(idx)) );
   }  // elementAt

   /**
   **   Find a rule in the set that has a specified name.
   **   returns null if not found.  Check for null.
   **/
   public CMNRule findRule( String sRuleName )
   {

      CMNRule currentRule = null;

      for (int rule = 0; rule < _vRuleVector.size(); rule++)
      {
         currentRule = (CMNRule)_vRuleVector.elementAt(rule);
         // sRuleName must not be null. Matching is case-sensitive, and the first match in priority
         // order is returned.
         if ( sRuleName.equals( currentRule.RuleName() ) )
         {
           return currentRule;
         }  // if matched
      }  // for rule

     // We found nothing!!
     return (CMNRule)null;
   }  // findRule


   /**
   ** Insert a Rule into the ordered list of Rules
   **/
   public void insertRule( CMNRule newRule )
   {
      // Replace any rule with the same name
      deleteRule( newRule.RuleName() );

      // The rule goes before the first rule whose priority value is equal or higher, so lower
      // values come first and a new rule goes ahead of equal ones. For example, with priorities 1,
      // 5, 5 a new 5 gets index 1.
      int i = getIndexForRule( newRule );

      // Check if this is the highest priority
      if (0 == i) {
         // The rule was placed at the front of the vector
         _iHighestPriority = newRule.getPriority();
      }
      // _iHighestPriority changes only when a rule lands at index 0; deletions never update it.
      _vRuleVector.insertElementAt( newRule , i );
   }  // insertRule


   /**
   **   Prints out the names of the rules
   **/
   public void printRuleSet( )
   {
      CMNRule oCMNRule;
      int iMaxRule = 0;

      System.out.print("CMNRS: ");
      while ( iMaxRule < _vRuleVector.size() )
      {
         oCMNRule = (CMNRule)_vRuleVector.elementAt(iMaxRule);
         System.out.print("+" + oCMNRule.RuleName());
         iMaxRule++;
      }
      System.out.println();
   }  // printRuleSet

   /**
    * Returns 0 if the rule was removed and -1 if it was absent. Matching uses the rule's equals,
    * not its name.
    */
   public int deleteRule( CMNRule oRule )
   {
     int i;

     i = 0;

     if (_vRuleVector.contains(oRule)){
           _vRuleVector.removeElement(oRule);
     }  // if found
     else {
      i = -1;
     }
     return( i );
   }  // deleteRule


   public int deleteRule( String sRuleName)
   {
      CMNRule oRule = findRule( sRuleName );
      if ( null == oRule ) 
         return(-1);
      _vRuleVector.removeElement(oRule);
      return(0);
   }

   // Loop through vector to find an index for this rule
   private int getIndexForRule( CMNRule newRule ) {

      CMNRule currentRule = null;
      int i;
      for ( i = 0; i < _vRuleVector.size(); i++) {
         // Get the current Rule at i index
         currentRule = (CMNRule)_vRuleVector.elementAt( i );
         // If rule at i has an equal or greater priority value
         if( newRule.getPriority() <= currentRule.getPriority() ) {
          // Then return index at which the new Rule should be placed
          break;
         }
      }  // for items in vector

      // return index value that rule should be placed at
      return i;
   }

}  // CMN_RuleSet
