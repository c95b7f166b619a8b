// Stand-in for io.objectbox.Transaction of objectbox-java 4.0.3. The stand-in store has no
// transactions; the type only appears in the generated cursors' constructors.
package io.objectbox;

public class Transaction {
    private Transaction() {
    }
}
