// Stand-in for the vendor appcompat fork's item animator for a multi-choice MzRecyclerView (short
// name r): the default animator, made for the given list.
package flyme.support.v7.widget;

public class r extends j {

    public r(MzRecyclerView recyclerView) {
    }
}
