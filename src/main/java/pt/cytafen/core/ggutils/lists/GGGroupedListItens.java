/*
 * Holds group titles and a parallel list of item lists, so index i of groups names the items at
 * index i of itens. The item count is stored as given, not computed from the lists.
 */
package pt.cytafen.core.ggutils.lists;

import java.util.List;

public class GGGroupedListItens<T> {

    private String[] groups;
    private List<List<T>> itens;
    private int nItens;

    public GGGroupedListItens(String[] groups, List<List<T>> itens, int n_itens) {
        this.groups = groups;
        this.itens = itens;
        nItens = n_itens;
    }

    public String[] getGroups() {
        return groups;
    }

    public int getGroupCount() {
        return groups.length;
    }

    public List<List<T>> getItens() {
        return itens;
    }

    public List<T> getItens(int groupPosition) {
        return itens.get(groupPosition);
    }

    public String getGroup(int position) {
        return groups[position];
    }

    /**
     * Gets the group's list first and then the item inside it, so an index out of range on either
     * level throws.
     */
    public T getItem(int positionGroup, int position) {
        return itens.get(positionGroup).get(position);
    }

    public int getnItens() {
        return nItens;
    }
}
