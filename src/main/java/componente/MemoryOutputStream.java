package componente;

import java.io.ByteArrayOutputStream;

/** Saída em memória; read() devolve tudo o que foi escrito. */
public class MemoryOutputStream extends ByteArrayOutputStream {

    public MemoryOutputStream() {
        super();
    }

    public byte[] read() {
        return toByteArray();
    }
}
