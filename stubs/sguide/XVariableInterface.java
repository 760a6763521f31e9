// Stand-in for the variable interface of an outside wizard framework (package sguide), which is
// not available: one named wizard variable holding a text value.
package sguide;

public interface XVariableInterface {
    String getValue();

    void setValue(String value);
}
