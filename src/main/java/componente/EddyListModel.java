/*
 * A DefaultListModel holding any Object, with no added behaviour.
 */
package componente;

import javax.swing.DefaultListModel;

public class EddyListModel extends DefaultListModel<Object> {

    public EddyListModel() {
        super();
    }
}
