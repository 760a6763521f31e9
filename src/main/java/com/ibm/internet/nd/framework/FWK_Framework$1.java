/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.ibm.internet.nd.framework;

class FWK_Framework$1{

}
