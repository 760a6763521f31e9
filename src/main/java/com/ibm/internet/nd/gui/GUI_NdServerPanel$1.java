/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ibm.internet.nd.gui;

class GUI_NdServerPanel$1 {}
