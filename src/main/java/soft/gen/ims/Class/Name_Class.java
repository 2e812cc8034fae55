/*
 * Holds one name, set and read through its accessors.
 */
package soft.gen.ims.Class;

public class Name_Class {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        this.name = _name;
    }
}
