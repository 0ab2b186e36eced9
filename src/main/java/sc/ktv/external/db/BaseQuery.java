/*
 * Abstract base for query types; each subclass must supply its own text form, equality, copying
 * and reset.
 */
package sc.ktv.external.db;

abstract public class BaseQuery {

    @Override
    abstract public String toString();

    @Override
    abstract public boolean equals(Object baseQuery);

    @Override
    abstract public BaseQuery clone();

    abstract public void reset();

}
