package eddydata.febraban;

/** Disposição do carnê de arrecadação na folha. */
public enum FebrabanModelo {

    /** Quatro vias (parcelas) por folha A4. */
    QUATRO_VIAS
}
