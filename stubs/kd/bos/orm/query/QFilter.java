/* Stand-in for the business platform's query filter: a property equal to a value. */
package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final Object value;

    /** Only "=" is used. */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** A property that holds a reference matches by the referenced object's id. */
    public boolean matches(DynamicObject object) {
        Object actual = object.get(property);
        return Objects.equals(actual instanceof DynamicObject ? ((DynamicObject) actual).getPkValue() : actual, value);
    }
}
