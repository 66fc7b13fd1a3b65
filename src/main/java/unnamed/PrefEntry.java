/*
 * A key and value pair compared by exact runtime class, key and value, so equal pairs are found by
 * content in collections. key must be non-null for equals and hashCode to work.
 */
package unnamed;

public abstract class PrefEntry<T> {

    public String key;
    public T value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrefEntry that = (PrefEntry) o;

        if (!key.equals(that.key)) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Adds the value hash, or zero for a null value, to 31 times the key hash, consistent with
        // equals.
        return key.hashCode() * 31 + (value != null ? value.hashCode() : 0);
    }

}
