package comum;

public enum EspecieRotina {
    tabela, relatorio, calculo;
}
