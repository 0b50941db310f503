package com.lorrovio.cantonesehomophonic.premium;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every combination that takes one item from each list, in list order.
 */
public class Combinator<T> {

    /**
     * Combines lists[index..]: [a, b] and [c] give [a, c] and [b, c], so the count is the product of
     * the sizes. No lists give no combinations.
     */
    public List<List<T>> combine(int index, List<List<T>> lists) {
        List<List<T>> results = new ArrayList<List<T>>();
        if (index < lists.size()) {
            results.add(new ArrayList<T>());
        }

        for (List<T> list : lists.subList(index, lists.size())) {
            List<List<T>> longer = new ArrayList<List<T>>();
            for (List<T> combination : results) {
                for (T item : list) {
                    List<T> next = new ArrayList<T>(combination);
                    next.add(item);
                    longer.add(next);
                }
            }
            results = longer;
        }

        return results;
    }
}
