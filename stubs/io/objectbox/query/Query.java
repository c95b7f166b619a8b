// Stand-in for io.objectbox.query.Query of objectbox-java 4.0.3: runs the built conditions over
// copies of the stored objects, in id order unless an order was set.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final List<Predicate<T>> conditions;
    private final Comparator<T> comparator;

    Query(Box<T> box, List<Predicate<T>> conditions, Comparator<T> comparator) {
        this.box = box;
        this.conditions = new ArrayList<>(conditions);
        this.comparator = comparator;
    }

    public List<T> find() {
        return find(0, 0);
    }

    /**
     * Skips offset results and returns at most limit of the rest; limit 0 means no limit.
     */
    public List<T> find(long offset, long limit) {
        List<T> result = new ArrayList<>();
        for (T object : box.getAll()) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                result.add(object);
            }
        }
        if (comparator != null) {
            result.sort(comparator);
        }
        int from = (int) Math.min(offset, result.size());
        int to = limit == 0 ? result.size() : (int) Math.min(from + limit, result.size());
        return new ArrayList<>(result.subList(from, to));
    }

    public T findFirst() {
        List<T> first = find(0, 1);
        return first.isEmpty() ? null : first.get(0);
    }
}
