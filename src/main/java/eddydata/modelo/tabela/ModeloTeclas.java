/*
 * Abstract keyboard controller for an editable JTable. Subclasses implement the five actions, and
 * each action returns the status the table should move to, which invocarX stores through
 * setStatusTabela. instalar must be called before keys have any effect: it listens on the table
 * and on every component added to it, such as cell editors. tratarTecla picks an action from the
 * key and the current status. The save and cancel paths end any open cell edit before calling the
 * subclass.
 */
package eddydata.modelo.tabela;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.JTable;

/**
 * Controle de teclado de tabelas editáveis: Insert insere, F2 altera, Delete remove
 * (em navegação); Enter salva e Esc cancela (em edição). As demais teclas vão para
 * personalizado(KeyEvent).
 */
public abstract class ModeloTeclas {

    /**
     * Current mode; it decides which keys tratarTecla accepts.
     */
    private StatusTabela statusTabela = StatusTabela.NAVEGACAO;
    /**
     * Stays null until instalar; invocarSalvar and invocarCancelar check for null, so they also
     * work without an installed table.
     */
    private JTable tabela;
    // JTable.editingStopped chama o setValueAt do modelo, que pode pedir o salvar de novo
    private boolean salvando;

    public ModeloTeclas() {
    }

    /**
     * The returned status replaces the current one; for example, returning INSERCAO puts Enter and
     * Esc in charge.
     */
    public abstract StatusTabela inserir();

    public abstract StatusTabela alterar();

    public abstract StatusTabela salvar();

    public abstract StatusTabela cancelar();

    public abstract StatusTabela remover();

    /**
     * By default returns the current status, so keys with no handler leave the mode unchanged.
     */
    public StatusTabela personalizado(KeyEvent e) {
        return getStatusTabela();
    }

    public StatusTabela getStatusTabela() {
        return statusTabela;
    }

    /**
     * Every action and key passes through here, so subclasses can override it to react to each
     * mode change.
     */
    public void setStatusTabela(StatusTabela statusTabela) {
        this.statusTabela = statusTabela;
    }

    public void instalar(final JTable tabela) {
        this.tabela = tabela;
        final KeyListener teclas = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                tratarTecla(e);
            }
        };
        tabela.addKeyListener(teclas);
        // o editor de célula recebe as teclas enquanto a célula está em edição
        tabela.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                // The editor component is added again on each edit; the check keeps it from
                // collecting duplicate listeners.
                if (!Arrays.asList(e.getChild().getKeyListeners()).contains(teclas)) {
                    e.getChild().addKeyListener(teclas);
                }
            }
        });
        // sem estado anterior, para que as subclasses ajustem seus menus
        statusTabela = null;
        setStatusTabela(StatusTabela.NAVEGACAO);
    }

    private void tratarTecla(KeyEvent e) {
        // Status is read once, so an action that changes it cannot trigger a second branch for the
        // same key.
        boolean navegacao = getStatusTabela() == StatusTabela.NAVEGACAO;
        int tecla = e.getKeyCode();
        if (navegacao && tecla == KeyEvent.VK_INSERT) {
            e.consume();
            invocarInserir();
        } else if (navegacao && tecla == KeyEvent.VK_F2) {
            e.consume();
            invocarAlterar();
        } else if (navegacao && tecla == KeyEvent.VK_DELETE) {
            e.consume();
            invocarRemover();
        } else if (!navegacao && tecla == KeyEvent.VK_ENTER) {
            e.consume();
            invocarSalvar();
        } else if (!navegacao && tecla == KeyEvent.VK_ESCAPE) {
            e.consume();
            invocarCancelar();
        } else {
            // Keys not handled above also land here, such as Insert while editing or Enter while
            // navigating.
            setStatusTabela(personalizado(e));
        }
    }

    public void invocarInserir() {
        setStatusTabela(inserir());
    }

    public void invocarAlterar() {
        setStatusTabela(alterar());
    }

    public void invocarRemover() {
        setStatusTabela(remover());
    }

    public void invocarSalvar() {
        // The salvando flag stops the nested call made when stopCellEditing reaches the model's
        // setValueAt; saving while navigating does nothing.
        if (salvando || getStatusTabela() == StatusTabela.NAVEGACAO) {
            return;
        }
        salvando = true;
        try {
            if (tabela != null && tabela.isEditing()) {
                // Commits the value being typed into the model before salvar reads it.
                tabela.getCellEditor().stopCellEditing();
            }
            // o setValueAt pode ter cancelado a linha
            if (getStatusTabela() != StatusTabela.NAVEGACAO) {
                setStatusTabela(salvar());
            }
        } finally {
            // Reset even if salvar throws, so later saves are not blocked.
            salvando = false;
        }
    }

    public void invocarCancelar() {
        if (tabela != null && tabela.isEditing()) {
            // Discards the pending cell value, so the model's setValueAt is not called with it
            // before cancelar.
            tabela.getCellEditor().cancelCellEditing();
        }
        setStatusTabela(cancelar());
    }
}
