/*
 * Picks the next wizard page when the Add Advisor wizard ends without creating an advisor. go
 * reads two variable names from its comma-separated argument, looks up their values in the
 * variable set, and combines them with the ServerList variable to choose the returned page name.
 */
package com.ibm.internet.nd.wizards;

import java.util.Hashtable;
import java.util.StringTokenizer;

import sguide.SmartGuideExit;
import sguide.XVariableSet;

/**
 * Exit point when control leaves the Add Advisor
 * Wizard with no advisor being created. 
 * This snippet of code contains the returncode 
 * that denote where to go next. 
 *
 */

public class WIZ_AdvisorNoName implements SmartGuideExit
{
   String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved.";

   public String go(XVariableSet variables, 
                    Hashtable initInfo, String argument)
      {
         final String me = "go() ; ";
         // The argument must hold at least two comma-separated names: the first names the advisor
         // variable and the second the method variable, since nextToken throws when no token is
         // left.
         StringTokenizer st = new StringTokenizer(argument, ",");
         String adviser = variables.variableValue(st.nextToken());
         String method = variables.variableValue(st.nextToken());
         String returnCode="";
         String sCbrMethod = "CBR";
         String sServerListVar = "ServerList";
         String advisor = "advisor";   
         String advisorNoName = "AdvisorNoName";
         String sSsMethod = "SS";
         String Rule="Rule";
         String sNoServerPage="NoServer";

         // A ServerList that is empty or a single space counts as no servers and leads to the
         // NoServer page whatever the method is.
         if (!("".equals(variables.variableValue(sServerListVar))) && !(" ".equals(variables.variableValue(sServerListVar))))
         {
            if (sCbrMethod.equals(method))
            {
               returnCode=Rule;
            }
            else
            {
               if (sSsMethod.equals(method))
               {
                  returnCode=advisorNoName;

               }
               else
               {
                  // For any method other than CBR or SS, a blank advisor value leads to
                  // AdvisorNoName and any other value to the advisor page.
                  if (("".equals(adviser)) || (" ".equals(adviser)))
                  {
                     returnCode=advisorNoName;
                     
                  }
                  else
                  {
                     returnCode=advisor;

                  }//end else
               }
            }
         }
         else
         {
            returnCode=sNoServerPage;
         }
      
         return returnCode;
      }
}
