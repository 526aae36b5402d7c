package gui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Composant d'onglet: le titre de l'onglet et un bouton qui le ferme.
 */
@SuppressWarnings("serial")
public abstract class ButtonTabDelete extends JPanel {

    /** Le conteneur des onglets.*/
    protected JTabbedPane pane;

    /**
     * @param pane Le conteneur de l'onglet.
     */
    public ButtonTabDelete(JTabbedPane pane) {
        super(new FlowLayout(FlowLayout.LEFT, 5, 0));
        this.pane = pane;
        setOpaque(false);
        // The title is read from the pane, so it follows the tab this component is put on.
        add(new JLabel() {
            public String getText() {
                int i = ButtonTabDelete.this.pane.indexOfTabComponent(ButtonTabDelete.this);
                return i == -1 ? null : ButtonTabDelete.this.pane.getTitleAt(i);
            }
        });
        JButton close = new JButton("x");
        close.setToolTipText("Fermer l'onglet");
        close.setMargin(new Insets(0, 2, 0, 2));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = ButtonTabDelete.this.pane.indexOfTabComponent(ButtonTabDelete.this);
                // The tab is removed only when myAction agrees.
                if (i != -1 && myAction(i))
                    ButtonTabDelete.this.pane.removeTabAt(i);
            }
        });
        add(close);
    }

    /**
     * @param i L'index de l'onglet à fermer.
     * @return vrai si l'onglet peut être fermé.
     */
    public abstract boolean myAction(int i);
}
