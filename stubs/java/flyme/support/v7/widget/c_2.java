// Stand-in for the vendor appcompat fork's item animator under the short name c_2: the same default
// animator as j.
package flyme.support.v7.widget;

public class c_2 extends j {
}
