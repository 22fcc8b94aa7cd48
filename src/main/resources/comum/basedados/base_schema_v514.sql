-- Esquema base do módulo comum na versão 514 do banco (VERSAO_BD).
-- Carregado por comum.Principal num banco vazio; Atualizacoes1 leva-o então às versões seguintes
-- (Atualizacoes2: 515..585, Atualizacoes3: 586..). As colunas que essas atualizações criam não estão aqui.

SET client_min_messages = warning;

-- ---------------------------------------------------------------- control
CREATE TABLE versao_bd (
    versao            integer NOT NULL,
    atualizando       char(1),
    acesso_exclusivo  char(1)
);
-- 514 makes Atualizacoes1 pick Atualizacoes2 (514 <= v < 585); 0 would run nothing
INSERT INTO versao_bd (versao, atualizando, acesso_exclusivo) VALUES (514, 'N', 'N');

-- ---------------------------------------------------------------- users / audit
CREATE TABLE sistema (
    id_sistema  varchar(30) NOT NULL PRIMARY KEY,
    nome        varchar(100)
);
CREATE TABLE usuario (
    id_usuario  integer NOT NULL PRIMARY KEY,
    nome        varchar(100),
    login       varchar(30)
    -- email varchar(70): added by v559
);
CREATE TABLE usuario_perfil (
    id_perfil   integer NOT NULL PRIMARY KEY,   -- v517 inserts negative ids (min-1)
    id_orgao    varchar(8),
    nome        varchar(60),
    id_sistema  varchar(30) REFERENCES sistema (id_sistema)
);
CREATE TABLE usuario_sistema (
    id_usuario  integer NOT NULL REFERENCES usuario (id_usuario),
    id_perfil   integer NOT NULL REFERENCES usuario_perfil (id_perfil),
    senha       varchar(60),
    PRIMARY KEY (id_usuario, id_perfil)
);
-- audit log read by consulta/DlgConsultaRotinaUsuario, RptAuditoria; written by
-- the usuario_rotina_<tabela>_b{i,u,d}_p() trigger functions (framework)
CREATE TABLE usuario_rotina (
    id_rotina   serial PRIMARY KEY,
    id_usuario  integer,
    horario     timestamp DEFAULT now(),
    alvo        varchar(60),     -- table name
    campo       varchar(60),     -- column name
    id          text,            -- PK as XML (<campo>valor</campo>), filtered with LIKE
    operacao    integer,         -- 0 insert, 1 update, 2 delete
    antes       text,
    depois      text,
    especie     integer          -- PROBABLE: EspecieRotina enum passed to the missing comum.Funcao.registrarRotinaUsuario (DlgBaixaParcela.java:108)
);

-- ---------------------------------------------------------------- organisation
CREATE TABLE cidade (
    id_cidade  integer NOT NULL PRIMARY KEY,
    nome       varchar(100),
    uf         char(2)
);
CREATE TABLE contabil_orgao (
    id_orgao              varchar(8) NOT NULL PRIMARY KEY,  -- mask ##.##.##, quoted in SQL
    nome                  varchar(100),
    endereco              varchar(100),
    numero                integer,
    bairro                varchar(60),
    cep                   varchar(10),
    tipo_orgao            char(1),      -- P/C/A/F
    cidade                varchar(60),
    estado                varchar(2),
    febraban_tributos     integer,
    febraban_agua         integer,
    funcao                char(1),      -- F/E/A/O
    cnpj                  varchar(20),
    brasao                bytea,
    logotipo              bytea,
    id_cidade             integer REFERENCES cidade (id_cidade) ON UPDATE CASCADE,
    log_liberacao         integer,
    comp_registro_iptu    integer,
    id_logradouro_manual  integer,
    usa_cartao_cidadao    integer,
    usa_itbi              integer
);
CREATE TABLE exercicio (
    id_exercicio  integer NOT NULL PRIMARY KEY   -- FK target of engenharia_obra (v535)
);
CREATE TABLE assinatura (
    id_assinatura  integer NOT NULL PRIMARY KEY,
    nome           varchar(100)
);

-- ---------------------------------------------------------------- addresses
CREATE TABLE abreviatura (
    id_abreviatura  integer NOT NULL PRIMARY KEY,
    nome            varchar(20),
    nome_extenso    varchar(60),
    tp_abrev        smallint          -- 0 = bairro, 1 = logradouro
);
CREATE TABLE bairro (
    id_bairro       integer NOT NULL,
    id_cidade       integer NOT NULL,
    nome            varchar(100),
    id_abreviatura  integer,
    CONSTRAINT pk_bairro PRIMARY KEY (id_bairro, id_cidade),
    CONSTRAINT fk_cidade FOREIGN KEY (id_cidade) REFERENCES cidade (id_cidade),
    CONSTRAINT fk_abreviatura FOREIGN KEY (id_abreviatura) REFERENCES abreviatura (id_abreviatura)
);
CREATE TABLE logradouro (
    id_logradouro   integer NOT NULL,
    id_cidade       integer NOT NULL,
    nome            varchar(100),
    id_abreviatura  integer,
    CONSTRAINT pk_logradouro PRIMARY KEY (id_logradouro, id_cidade),
    CONSTRAINT fk_logradouro_cidade FOREIGN KEY (id_cidade) REFERENCES cidade (id_cidade),
    CONSTRAINT fk_abreviatura FOREIGN KEY (id_abreviatura) REFERENCES abreviatura (id_abreviatura)
);
CREATE TABLE bairro_logradouro (
    id_bairrologradouro  integer NOT NULL PRIMARY KEY,
    id_bairro            integer,
    id_logradouro        integer,
    id_cidade            integer,
    nr_inicial           integer,
    nr_final             integer,
    cep                  varchar(10),
    -- name "fk_bairro" really points to LOGRADOURO (DlgMesclarCidade drops/re-adds it)
    CONSTRAINT fk_bairro  FOREIGN KEY (id_logradouro, id_cidade) REFERENCES logradouro (id_logradouro, id_cidade) ON UPDATE CASCADE,
    -- Bairro.remover() maps "fk_bairro1" to "bairro relacionado com logradouro"
    CONSTRAINT fk_bairro1 FOREIGN KEY (id_bairro, id_cidade) REFERENCES bairro (id_bairro, id_cidade) ON UPDATE CASCADE
);
CREATE TABLE imovel (
    id_imovel            integer NOT NULL PRIMARY KEY,
    id_bairrologradouro  integer,
    nr_imovel            integer,
    complemento          varchar(60),
    cep                  varchar(10),
    ponto_referencia     varchar(100),
    lote                 varchar(20),
    quadra               varchar(20),
    -- legacy columns, read only by cadastro/pessoa/DlgHistVincPessoa and cadastro/ImovelMnu
    id_logradouro        integer,
    id_bairro            integer,
    id_cidade            integer,
    numero               varchar(10),
    CONSTRAINT fk_imovel_bairrologradouro FOREIGN KEY (id_bairrologradouro) REFERENCES bairro_logradouro (id_bairrologradouro)
);
-- Logradouro.remover() maps "fk_logradouro" to "logradouro relacionado com imóvel"
ALTER TABLE imovel ADD CONSTRAINT fk_logradouro FOREIGN KEY (id_logradouro, id_cidade) REFERENCES logradouro (id_logradouro, id_cidade) ON UPDATE CASCADE;

-- ---------------------------------------------------------------- people
CREATE TABLE religiao (
    id_religiao  integer NOT NULL PRIMARY KEY,
    nome         varchar(60)
);
CREATE TABLE profissao (
    id_profissao  integer NOT NULL PRIMARY KEY,
    nome          varchar(100)
);
CREATE TABLE pessoa (
    id_pessoa           integer NOT NULL PRIMARY KEY,
    nome                varchar(150),
    nome_fantasia       varchar(150),
    tp_pessoa           integer,          -- 0 = física, 1 = jurídica
    cpf_cnpj            varchar(20),
    rg                  varchar(20),
    uf_rg               char(2),
    insc_estadual       varchar(20),
    insc_municipal      varchar(20),
    dt_nascimento       date,
    cartao_cidadao      integer,
    tel1                varchar(20),
    tel2                varchar(20),
    tel3                varchar(20),
    tel4                varchar(20),
    e_mail              varchar(100),
    rua                 varchar(100),
    bairro              varchar(60),
    cidade              varchar(60),
    cep                 varchar(10),
    id_cidade_nasc      integer,
    id_cidade_eleitor   integer,
    id_origem_migracao  integer,
    id_religiao         integer,
    id_profissao        integer,
    id_imovel_trab      integer,
    CONSTRAINT fk_cidade_nasc     FOREIGN KEY (id_cidade_nasc)     REFERENCES cidade (id_cidade),
    CONSTRAINT fk_cidade_eleitor  FOREIGN KEY (id_cidade_eleitor)  REFERENCES cidade (id_cidade),
    CONSTRAINT fk_cidade_migracao FOREIGN KEY (id_origem_migracao) REFERENCES cidade (id_cidade),
    CONSTRAINT fk_religiao        FOREIGN KEY (id_religiao)        REFERENCES religiao (id_religiao),
    CONSTRAINT fk_profissao       FOREIGN KEY (id_profissao)       REFERENCES profissao (id_profissao),
    CONSTRAINT fk_imovel_trabalho FOREIGN KEY (id_imovel_trab)     REFERENCES imovel (id_imovel)
);
CREATE TABLE pessoa_imovel (
    id_pessoa     integer NOT NULL,
    id_imovel     integer NOT NULL,
    tp_vinculo    integer NOT NULL,     -- 2 = proprietário, 3 = compromissário (RegistroTributo)
    dt_vinculo    date    NOT NULL,
    id_exercicio  integer NOT NULL,
    dt_baixa      date,
    motivo        varchar(255),
    CONSTRAINT pk_pessoa_imovel PRIMARY KEY (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio),
    CONSTRAINT fk_pessoa_imovel_pessoa FOREIGN KEY (id_pessoa) REFERENCES pessoa (id_pessoa),
    CONSTRAINT fk_imovel FOREIGN KEY (id_imovel) REFERENCES imovel (id_imovel)
);
CREATE SEQUENCE sq_pessoa_log_alteracao;
CREATE TABLE pessoa_log_alteracao (
    id_pessoa_log  integer NOT NULL PRIMARY KEY,
    log_data       date,
    log_script     text
);

-- ---------------------------------------------------------------- bank / accounting
CREATE TABLE banco (
    id_banco                  integer NOT NULL PRIMARY KEY,
    nome                      varchar(100),
    numero                    varchar(5),     -- Integer.parseInt(numero) in RegistroTributo
    agencia                   varchar(10),    -- read with getInt in RegistroTributo
    dv_agencia                varchar(2),
    conta                     varchar(15),    -- read with getInt in RegistroTributo
    dv_conta                  varchar(2),
    gerente                   varchar(60),
    telefone                  varchar(20),
    fax                       varchar(20),
    boleto_local_pagto_1      varchar(100),
    boleto_local_pagto_2      varchar(100),
    boleto_carteira           varchar(10),
    boleto_especie_documento  varchar(10),
    corpo_boleto              text,
    numero_convenio           varchar(20),    -- CAST(NUMERO_CONVENIO AS INTEGER)
    cod_compensacao           varchar(10),
    cnab                      integer,        -- 0 = 240, 1 = 400
    remessa                   integer,
    web_registro              boolean,
    web_server                varchar(255),
    token                     varchar(255),
    cobranca_pix              boolean,
    api_cobranca_pix          varchar(255),
    api_auth_pix              varchar(255),
    id_client                 varchar(255),
    secret_client             varchar(255),
    codigo_pix                varchar(100),
    chave_api_pix             varchar(255),
    banco_nota                boolean,
    banco_simples_nacional    boolean,
    banco_iptu                boolean,
    banco_itbi                boolean,
    banco_cemiterio           boolean,
    banco_protocolo           boolean,
    banco_receitas            boolean,
    banco_divida              boolean,
    banco_issqn               boolean
    -- conta_orcamentaria varchar(25): added by v553
);
CREATE TABLE contabil_ficha (
    id_ficha      integer NOT NULL PRIMARY KEY,
    numero_ficha  varchar(20),
    nome          varchar(100)
);
CREATE TABLE ficha_contabil_vinculo (
    id_tributo          integer NOT NULL,
    id_sistema          integer NOT NULL,   -- 1 IPTU,3 ISSQN,4 dívida,5 rec.div.,7,8,9,33,34,41,42
    id_exercicio        integer NOT NULL,
    num_ficha           varchar(20),
    num_ficha_juros     varchar(20),
    num_ficha_multa     varchar(20),
    num_ficha_correcao  varchar(20),
    tipo_receita        char(1),            -- default 'O' via coalesce
    PRIMARY KEY (id_tributo, id_sistema, id_exercicio)
);
CREATE TABLE dinamico_tabela (
    tabela  varchar(60) NOT NULL PRIMARY KEY,
    nome    varchar(100)
);
CREATE TABLE dinamico_campo (
    id           serial PRIMARY KEY,          -- INSERT omits id
    nome         varchar(100),
    tipo         varchar(10),                 -- VARCHAR/DATE/TIME/DECIMAL
    blocos       integer,
    obrigatorio  boolean,
    tabela       varchar(60)
);
CREATE TABLE dinamico_dado (
    id_dinamico_dado  serial PRIMARY KEY,
    id_campo          integer REFERENCES dinamico_campo (id),
    valor             text
);

-- ---------------------------------------------------------------- IPTU
CREATE TABLE iptu_divisao (
    id_divisao  integer NOT NULL PRIMARY KEY,
    descricao   varchar(100)
);
CREATE TABLE iptu_configuracao (
    id_iptu_configuracao  integer NOT NULL PRIMARY KEY,
    febraban              integer
);
CREATE TABLE iptu_secao (
    id_secao   integer NOT NULL PRIMARY KEY,
    id_cidade  integer REFERENCES cidade (id_cidade)
    -- id_distrito + FK_IPTU_SECAO_DISTRITO: added by v570
);
CREATE TABLE iptu_imovel (
    id_iptu_imovel               integer NOT NULL PRIMARY KEY,
    id_imovel                    integer REFERENCES imovel (id_imovel),
    id_exercicio                 integer,
    inscricao                    varchar(30),
    lote                         varchar(20),
    quadra                       varchar(20),
    id_cidade                    integer,
    id_proprietario_arquivado    integer REFERENCES pessoa (id_pessoa),
    id_compromissario_arquivado  integer REFERENCES pessoa (id_pessoa)
    -- id_distrito (+FK_IPTU_IMOVEL_DISTRITO): v570 ; vl_predial_pesq, vl_territorial_pesq: v585
);
CREATE TABLE iptu_benfeitoria (
    id_benfeitoria  integer NOT NULL PRIMARY KEY,
    id_exercicio    integer,
    id_parente      integer,
    descricao       varchar(100)
    -- is_benfeitoria: added by v571
);
CREATE TABLE iptu_movimento (
    id_movimento    integer NOT NULL PRIMARY KEY,
    id_iptu_imovel  integer REFERENCES iptu_imovel (id_iptu_imovel),
    id_exercicio    integer,
    cancelado       integer DEFAULT 0
    -- motivo varchar(80): added by v556
);
CREATE TABLE iptu_movimento_parcela (
    id_movimento_parcela         integer NOT NULL PRIMARY KEY,
    id_movimento                 integer REFERENCES iptu_movimento (id_movimento),
    vl_parcela                   numeric(18,2),
    dt_vencimento                date,
    dt_vencimento_atualizada     date,
    dt_pagamento                 date,
    nosso_numero                 bigint,
    nosso_numero_agrupado        bigint,
    cancelado                    integer,
    id_situacao_parcela_baixada  integer,
    dt_banco                     date,
    linha_digitavel              varchar(60),
    codigo_barra                 varchar(60),
    qr_code                      text,
    resposta_registro            text
    -- vl_parcela_ajustada numeric(18,2): added by v521
);
CREATE TABLE iptu_auto_infracao (
    id_auto_infracao  integer NOT NULL PRIMARY KEY,
    id_iptu_imovel    integer REFERENCES iptu_imovel (id_iptu_imovel),
    dt_infracao       date,
    dt_vencimento     date,
    id_movimento      integer
);
CREATE TABLE iptu_auto_notificacao (
    id_auto_notificacao  integer NOT NULL PRIMARY KEY,
    id_iptu_imovel       integer REFERENCES iptu_imovel (id_iptu_imovel),
    dt_notificacao       date,
    dt_prazo             date
);
-- tables only needed because v557 creates audit triggers on them (no column used here)
CREATE TABLE iptu_benfeitoria_imovel (id_benfeitoria integer NOT NULL, id_iptu_imovel integer NOT NULL, PRIMARY KEY (id_benfeitoria, id_iptu_imovel));
CREATE TABLE iptu_parametro_imovel   (id_parametro_imovel integer NOT NULL PRIMARY KEY);
CREATE TABLE iptu_categoria          (id_categoria integer NOT NULL PRIMARY KEY, nome varchar(100));
CREATE TABLE iptu_zona               (id_zona integer NOT NULL PRIMARY KEY, nome varchar(100));
CREATE TABLE iptu_tipo_cobranca      (id_tipo_cobranca integer NOT NULL PRIMARY KEY, descricao varchar(100));
CREATE TABLE iptu_tipo_cobranca_item (id_tipo_cobranca_item integer NOT NULL PRIMARY KEY, id_tipo_cobranca integer);
CREATE TABLE iptu_depreciacao        (id_depreciacao integer NOT NULL PRIMARY KEY);
CREATE TABLE iptu_gleba              (id_gleba integer NOT NULL PRIMARY KEY);
CREATE TABLE iptu_isencao            (id_isencao integer NOT NULL PRIMARY KEY);
CREATE TABLE iptu_parametro          (id_parametro integer NOT NULL PRIMARY KEY);

CREATE TABLE juros_multa (
    id_juros_multa     serial PRIMARY KEY,   -- JurosMultaCad inserts without a key value
    id_divisao         integer REFERENCES iptu_divisao (id_divisao),
    id_exercicio       integer,
    sistema            varchar(30),          -- 'DIVIDA_ATIVA', 'IPTU', ...
    inicial            integer,              -- day range
    final              integer,
    juros              numeric(18,4),
    multa              numeric(18,4),
    juros_mes_fechado  integer,
    juros_fixo         boolean NOT NULL DEFAULT false   -- cast to (Boolean) and unboxed
);

-- ---------------------------------------------------------------- ISSQN
CREATE TABLE atividade (
    id_atividade  integer NOT NULL PRIMARY KEY,
    nome          varchar(200)
);
CREATE TABLE issqn (
    id_iss              integer NOT NULL PRIMARY KEY,
    id_pessoa           integer REFERENCES pessoa (id_pessoa),
    id_exercicio        integer,
    id_imovel           integer,
    id_imovel_cobranca  integer,
    cnpj_cpf            varchar(20),
    id_atividade        integer   -- read by v548, then renamed to tmp_id_atividade
    -- dt_alvara, alvara_provisorio: v546 ; intr_simpliss, dt_intr_simpliss: v550
);
CREATE TABLE issqn_movimento (
    id_movimento         integer NOT NULL PRIMARY KEY,
    id_iss               integer REFERENCES issqn (id_iss),
    dt_calculo           date,
    cancelado_movimento  integer
);
CREATE TABLE issqn_movimento_parcela (
    id_movimento_parcela      integer NOT NULL PRIMARY KEY,
    id_movimento              integer REFERENCES issqn_movimento (id_movimento),
    id_iss                    integer,
    vl_parcela                numeric(18,2),
    vl_parcela_atualizada     numeric(18,2),
    dt_vencimento             date,
    dt_vencimento_atualizada  date,
    nosso_numero              bigint,
    cancelado_pagamento       integer,
    dt_banco                  date,
    linha_digitavel           varchar(60),
    qr_code                   text,
    resposta_registro         varchar(255)      -- truncated to 255 by RegistroTributo
);
CREATE TABLE issqn_taxa (
    id_taxa     varchar(10) NOT NULL PRIMARY KEY,  -- cast(IT.ID_TAXA as integer)
    id_parente  varchar(10),                       -- IT.ID_PARENTE = '0'
    nome        varchar(200)
    -- id_banco integer: added by v516
);
CREATE TABLE issqn_socio             (id_socio integer NOT NULL PRIMARY KEY, id_iss integer, id_pessoa integer REFERENCES pessoa (id_pessoa));
CREATE TABLE issqn_conselho_regional (id_conselho integer NOT NULL PRIMARY KEY, id_cidade integer REFERENCES cidade (id_cidade));
CREATE TABLE issqn_notificacao       (id_notificacao integer NOT NULL PRIMARY KEY, id_bairrologradouro integer REFERENCES bairro_logradouro (id_bairrologradouro));
CREATE TABLE issqn_configuracao      (id_issqn_configuracao integer NOT NULL PRIMARY KEY);
CREATE TABLE issqn_atividade         (id_atividade integer NOT NULL PRIMARY KEY, nome varchar(200));
-- v555 drops id_logradouro/id_cidade/id_bairro/tp_pessoa and adds logradouro/cidade/bairro/uf/complemento
CREATE TABLE issqn_escritorio (
    id_escritorio  integer NOT NULL PRIMARY KEY,
    nome           varchar(100),
    id_logradouro  integer,
    id_cidade      integer,
    id_bairro      integer,
    tp_pessoa      integer
);
-- v548 drops constraint fk_id_iss on this table (must exist when the table exists)
CREATE TABLE issqn_contribuinte_atividade_taxa (
    id_contribuinte_atividade_taxa  integer NOT NULL PRIMARY KEY,
    id_iss                          integer,
    id_taxa                         varchar(10),
    CONSTRAINT fk_id_iss FOREIGN KEY (id_iss) REFERENCES issqn (id_iss)
);

-- ---------------------------------------------------------------- Dívida ativa
CREATE TABLE divida_tipo (
    id_tipo    integer NOT NULL PRIMARY KEY,
    descricao  varchar(100)
);
CREATE TABLE divida_configuracao (
    id_divida_configuracao  integer NOT NULL PRIMARY KEY,
    febraban                varchar(10),
    id_banco_boleto         integer,
    utilizar_boleto         integer
    -- tpjurosmultasboleto v525; multaboleto, jurosboleto v526; dt_juros_multa v528;
    -- calculo_valor_adicional, txt_valor_adicional, porcentagem_valor_adicional v547;
    -- calculo_valor_honorario, porcentagem_valor_honorario v572; cobrar_taxa_separado v577
);
CREATE TABLE divida (
    id_divida             integer NOT NULL PRIMARY KEY,
    id_pessoa             integer REFERENCES pessoa (id_pessoa),
    id_exercicio          integer,
    id_tipo               integer REFERENCES divida_tipo (id_tipo),
    dt_divida             date,
    vl_total              numeric(18,2),
    qtd_parcelas          integer,
    inscricao             varchar(30),
    dt_prescricao         date,
    id_cadastro           integer,
    dt_correcao           date,
    pagina                integer,
    livro                 integer,
    dt_livro              date,
    obs                   varchar(500),
    id_imovel             integer,
    id_imovel_cobranca    integer,
    status                integer DEFAULT 0,   -- 0 aberto, 1 ..., 3 quitado
    parcelado             integer,
    dt_quitacao           date,
    cancelado_divida      integer,
    id_divida_parente     integer,
    -- read by v515 although v520 adds them (v520 is guarded, so declaring them is safe)
    motivo_nao_executar   varchar(75),
    dt_nao_executar       date,
    CONSTRAINT divida_id_imovel_fkey FOREIGN KEY (id_imovel) REFERENCES imovel (id_imovel)
    -- status_execucao v520; reparcelado_exercicio v522 (UNGUARDED: must not exist);
    -- id_divida_reparcelado_exercicio v523 (UNGUARDED); tmp_5371 v515 (one city only)
);
CREATE TABLE divida_item (
    id_divida_item     serial PRIMARY KEY,   -- sequence divida_item_id_divida_item_seq (nextval in code)
    id_divida          integer REFERENCES divida (id_divida),
    id_pessoa          integer,
    parcela            integer,
    dt_vencimento      date,
    dt_prescricao      date,
    vl_principal       numeric(18,2) DEFAULT 0,
    vl_correcao        numeric(18,2) DEFAULT 0,
    vl_juros           numeric(18,2) DEFAULT 0,
    vl_multa           numeric(18,2) DEFAULT 0,
    vl_total           numeric(18,2) DEFAULT 0,
    vl_pago            numeric(18,2) DEFAULT 0,
    vl_principal_pago  numeric(18,2) DEFAULT 0,
    vl_correcao_pago   numeric(18,2) DEFAULT 0,
    vl_juros_pago      numeric(18,2) DEFAULT 0,
    vl_multa_pago      numeric(18,2) DEFAULT 0,
    status             integer DEFAULT 0,
    parcelado          integer,
    id_parcelamento    integer,
    cancelado_divida   integer,
    dt_cancelamento    date,
    obs_cancelamento   varchar(255),
    id_motivo          integer
    -- cobranca_1, cobranca_1_pago v547; n_cda, dt_cda, protocolo_cda v554; tmp_5371 v515
);
CREATE TABLE divida_parcelamento (
    id_parcelamento       integer NOT NULL PRIMARY KEY,
    id_pessoa             integer NOT NULL REFERENCES pessoa (id_pessoa),
    id_requerente         integer REFERENCES pessoa (id_pessoa),
    id_imovel_requerente  integer,
    tp_parcelamento       integer,
    status                integer DEFAULT 0,
    dt_parcelamento       date,
    CONSTRAINT uk_divida_parcelamento_pessoa UNIQUE (id_parcelamento, id_pessoa)  -- FK target in v519
    -- vl_sucumbencia v518; motivo_nao_executar, dt_nao_executar, status_execucao v520;
    -- qtd_parcelas, cancelado_parcelamento v529
);
CREATE TABLE divida_parcelamento_item (
    id_parcelamento_item      integer NOT NULL PRIMARY KEY,
    id_parcelamento           integer REFERENCES divida_parcelamento (id_parcelamento),
    id_pessoa                 integer,
    parcela                   integer,
    dt_vencimento             date,
    dt_vencimento_atualizada  date,
    vl_principal              numeric(18,2),
    vl_correcao               numeric(18,2),
    vl_juros                  numeric(18,2),
    vl_multa                  numeric(18,2),
    vl_desconto               numeric(18,2),
    vl_total                  numeric(18,2),
    vl_total_atualizado       numeric(18,2),
    vl_total_agrupado         numeric(18,2),
    vl_pago                   numeric(18,2),
    vl_juros_baixa            numeric(18,2),
    vl_multa_baixa            numeric(18,2),
    status                    integer DEFAULT 0,
    nosso_numero              bigint,
    nosso_numero_agrupado     bigint,
    dt_pagamento              date,
    dt_baixa                  date,
    dt_movimento              date,
    id_motivo_baixa           integer,
    id_banco                  integer,
    lote                      bigint,
    is_baixado                integer,
    is_baixa_agrupado         integer,
    is_adicional              integer,
    tp_arrecadacao            integer,
    dt_banco                  date,
    linha_digitavel           varchar(60),
    qr_code                   text,
    resposta_registro         text
    -- vl_sucumbencia v518; id_situacao_parcela_baixada v527; item_baixa v568
);
CREATE TABLE divida_parcelamento_item_taxa (
    id_parcelamento_item  integer NOT NULL REFERENCES divida_parcelamento_item (id_parcelamento_item),
    id_taxa               integer NOT NULL,
    valor                 numeric(18,2),
    PRIMARY KEY (id_parcelamento_item, id_taxa)
);
-- v519 drops and re-creates the three *_fkey constraints below (they must exist by these names)
CREATE TABLE divida_divida_parcelamento (
    id_divida        integer NOT NULL REFERENCES divida (id_divida),
    id_parcelamento  integer NOT NULL,
    id_pessoa        integer NOT NULL,
    PRIMARY KEY (id_divida, id_parcelamento),
    CONSTRAINT divida_divida_parcelamento_id_parcelamento_fkey FOREIGN KEY (id_parcelamento) REFERENCES divida_parcelamento (id_parcelamento)
);
CREATE TABLE divida_divida_parcelamento_item (
    id_divida             integer NOT NULL REFERENCES divida (id_divida),
    id_parcelamento_item  integer NOT NULL,
    vl_principal          numeric(18,2),
    vl_correcao           numeric(18,2),
    vl_juros              numeric(18,2),
    vl_multa              numeric(18,2),
    vl_correcao_desc      numeric(18,2),
    vl_juros_desc         numeric(18,2),
    vl_multa_desc         numeric(18,2),
    vl_total              numeric(18,2),
    PRIMARY KEY (id_divida, id_parcelamento_item),
    CONSTRAINT divida_divida_parcelamento_item_id_parcelamento_item_fkey FOREIGN KEY (id_parcelamento_item) REFERENCES divida_parcelamento_item (id_parcelamento_item)
);
CREATE TABLE divida_anistia (
    id_anistia  integer NOT NULL PRIMARY KEY
    -- usa_recred: added by v545
);
CREATE TABLE divida_divida_anistia_item (
    id_divida        integer NOT NULL,
    id_parcelamento  integer NOT NULL,
    id_pessoa        integer NOT NULL,
    PRIMARY KEY (id_divida, id_parcelamento),
    CONSTRAINT divida_divida_anistia_item_id_parcelamento_fkey FOREIGN KEY (id_parcelamento) REFERENCES divida_parcelamento (id_parcelamento)
);
CREATE TABLE divida_divida_item_parcelamento (
    id_divida_item   integer NOT NULL REFERENCES divida_item (id_divida_item),
    id_parcelamento  integer NOT NULL,
    id_pessoa        integer,
    PRIMARY KEY (id_divida_item, id_parcelamento)
);
CREATE TABLE divida_peticao (
    id_peticao  integer NOT NULL PRIMARY KEY,
    id_pessoa   integer REFERENCES pessoa (id_pessoa)
    -- exercicio_execucao: added by v549 (v573 repeats it, guarded)
);
CREATE TABLE divida_divida_peticao (
    id_divida   integer NOT NULL REFERENCES divida (id_divida),
    id_peticao  integer NOT NULL REFERENCES divida_peticao (id_peticao),
    dt_inicial  date,
    dt_final    date,
    PRIMARY KEY (id_divida, id_peticao)
);
CREATE TABLE divida_taxa (
    id_taxa  integer NOT NULL PRIMARY KEY,
    nome     varchar(100)
    -- valor, tipo_valor: added by v574 (v574 also CREATEs sequence sq_divida_taxa unconditionally)
);
CREATE TABLE divida_tipo_indice (
    id_tipo_indice  integer NOT NULL PRIMARY KEY,
    tipo            varchar(20)
);
CREATE TABLE divida_indice (
    id_indice       integer NOT NULL PRIMARY KEY,
    id_tipo_indice  integer REFERENCES divida_tipo_indice (id_tipo_indice),
    data            date,
    vl_indice       numeric(18,6)
);
CREATE TABLE divida_parametro_correcao (
    id_parametro_correcao  integer NOT NULL PRIMARY KEY,
    id_tipo_indice         integer REFERENCES divida_tipo_indice (id_tipo_indice),
    inicio                 date,
    termino                date
);
CREATE TABLE divida_endereco (
    id_divida_endereco  integer NOT NULL PRIMARY KEY,
    id_pessoa           integer,
    id_cidade           integer,
    id_bairro           integer,
    id_logradouro       integer,
    id_cidade_c         integer,
    id_bairro_c         integer,
    id_logradouro_c     integer,
    -- DlgMesclarCidade drops and re-adds these two by name
    CONSTRAINT fk_id_logradouro FOREIGN KEY (id_logradouro, id_cidade) REFERENCES logradouro (id_logradouro, id_cidade) ON UPDATE CASCADE,
    CONSTRAINT fk_logradouro_c  FOREIGN KEY (id_logradouro_c, id_cidade_c) REFERENCES logradouro (id_logradouro, id_cidade) ON UPDATE CASCADE
);
CREATE TABLE divida_requerente (
    id_divida_requerente  integer NOT NULL PRIMARY KEY,
    id_pessoa             integer,
    id_cidade             integer,
    id_bairro             integer,
    id_logradouro         integer,
    CONSTRAINT fk_id_logradouro FOREIGN KEY (id_logradouro, id_cidade) REFERENCES logradouro (id_logradouro, id_cidade) ON UPDATE CASCADE
);
CREATE TABLE divida_parcelamento_cancelado (
    id_parcelamento_cancelado  integer NOT NULL PRIMARY KEY,
    id_parcelamento            integer,
    id_pessoa                  integer
    -- vl_correcao, vl_juros, vl_multa, vl_total: added by v576
);
-- tables only touched by DlgMesclarPessoa / DlgMesclarContribuinte (UPDATE ... SET ID_PESSOA)
CREATE TABLE divida_credito_debito       (id_credito_debito integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE divida_item_parcelamento    (id_divida_item integer NOT NULL, id_parcelamento integer NOT NULL, id_pessoa integer, PRIMARY KEY (id_divida_item, id_parcelamento));
CREATE TABLE divida_parcelamento_peticao (id_parcelamento integer NOT NULL, id_peticao integer NOT NULL, id_pessoa integer, PRIMARY KEY (id_parcelamento, id_peticao));
CREATE TABLE divida_parcelamento_taxa    (id_parcelamento integer NOT NULL, id_taxa integer NOT NULL, id_pessoa integer, PRIMARY KEY (id_parcelamento, id_taxa));
CREATE TABLE divida_parcelamento_tipo    (id_parcelamento_tipo integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE divida_recibo               (id_recibo integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE divida_certidao             (id_certidao integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE divida_transferencia        (id_transferencia integer NOT NULL PRIMARY KEY, id_pessoa_atual integer, id_pessoa_anterior integer);
-- audit-trigger-only tables (v557)
CREATE TABLE divida_certidao_item        (id_certidao_item integer NOT NULL PRIMARY KEY, id_certidao integer);
CREATE TABLE divida_ocorrencia           (id_ocorrencia integer NOT NULL PRIMARY KEY);
CREATE TABLE divida_historico            (id_historico integer NOT NULL PRIMARY KEY);
CREATE TABLE divida_tipo_boleto          (id_tipo_boleto integer NOT NULL PRIMARY KEY);
CREATE TABLE baixa_baixas                (id_baixa integer NOT NULL PRIMARY KEY);
CREATE TABLE baixa_baixas_item           (id_baixa_item integer NOT NULL PRIMARY KEY, id_baixa integer);
CREATE TABLE baixa_lote_excluido         (id_lote_excluido integer NOT NULL PRIMARY KEY);

-- ---------------------------------------------------------------- Receitas diversas
CREATE TABLE receita_diversa_configuracao (
    id_orgao           varchar(8) PRIMARY KEY,
    febraban           varchar(10),
    usacarne_tresvias  integer,
    modeloguia         integer,
    boleto             integer
);
CREATE TABLE receita_diversa_motivo (
    id_motivo  integer NOT NULL PRIMARY KEY,
    descricao  varchar(100),
    tipo       integer          -- 0 = baixa, 1 = cancelamento
);
CREATE TABLE receita_diversa_tipo_receita (
    id_tipo_receita  integer NOT NULL PRIMARY KEY,   -- ReceitaCad inserts only this column first
    nome             varchar(100),
    vl_receita       numeric(18,2),
    sistema          varchar(50),                    -- v530 re-types to varchar(50) if present
    usuario          varchar(50),
    dt_cadastro      date,
    divida           integer                         -- 0/1
    -- id_banco integer: added by v558
);
CREATE TABLE receita_diversa (
    id_receita_diversa  integer NOT NULL PRIMARY KEY,
    id_pessoa           integer REFERENCES pessoa (id_pessoa),
    id_imovel           integer,
    id_imovel_cobranca  integer,
    id_exercicio        integer,
    inscricao           varchar(30),
    dt_cadastro         date,
    sistema             varchar(50),
    observacao          varchar(500)
);
CREATE SEQUENCE receita_diversa_movimento_seq;
CREATE TABLE receita_diversa_movimento (
    id_movimento        integer NOT NULL PRIMARY KEY,   -- nextval('receita_diversa_movimento_seq') in LancamentoCad
    id_receita_diversa  integer,
    id_pessoa           integer REFERENCES pessoa (id_pessoa),
    id_exercicio        integer,
    id_imovel           integer,
    id_imovel_cobranca  integer,
    dt_cadastro         date,
    status              integer,        -- 0 ativo, 2 cancelado
    cancelado           integer DEFAULT 0,
    sistema             varchar(50),
    usuario             varchar(50),
    qtd_parcela         integer,
    vl_total            numeric(18,2),
    observacao          varchar(500),
    dt_cancelado        date,
    id_motivo           integer,
    motivo_cancelado    varchar(255),
    CONSTRAINT fk_id_imovel FOREIGN KEY (id_imovel) REFERENCES imovel (id_imovel)
);
CREATE TABLE receita_diversa_movimento_parcela (
    id_parcela                   integer NOT NULL PRIMARY KEY,
    id_movimento                 integer REFERENCES receita_diversa_movimento (id_movimento),
    parcela                      integer,
    dt_vencimento                date,
    dt_vencimento_atualizada     date,
    vl_parcela                   numeric(18,2),
    vl_parcela_atualizado        numeric(18,2),
    nosso_numero                 bigint,
    status                       integer DEFAULT 0,   -- 0 aberta, 2 cancelada, 3 paga
    vl_pago                      numeric(18,2),
    vl_juros_baixa               numeric(18,2),
    dt_pagamento                 date,
    dt_movimento                 date,
    dt_baixa                     date,
    id_banco                     integer,
    lote                         bigint,
    id_motivo                    integer,
    tp_arrecadacao               integer,
    id_situacao_parcela_baixada  integer,
    dt_cancelado                 date,
    motivo_cancelado             varchar(255),
    dt_banco                     date,
    linha_digitavel              varchar(60),
    qr_code                      text,
    resposta_registro            text
);
CREATE TABLE receita_diversa_movimento_parcela_item (
    id_parcela_item  integer NOT NULL PRIMARY KEY,
    id_parcela       integer REFERENCES receita_diversa_movimento_parcela (id_parcela),
    id_tipo_receita  integer REFERENCES receita_diversa_tipo_receita (id_tipo_receita),
    vl_receita       numeric(18,2)
);
CREATE TABLE receita_diversa_movimento_tipo_receita (
    id_movimento_tipo_receita  integer NOT NULL PRIMARY KEY,
    id_movimento               integer REFERENCES receita_diversa_movimento (id_movimento),
    id_tipo_receita            integer REFERENCES receita_diversa_tipo_receita (id_tipo_receita),
    valor                      numeric(18,2)
);

-- ---------------------------------------------------------------- other modules touched by merges
CREATE TABLE aluno                 (id_aluno integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE aluno_retirada_passe  (id_retirada integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE escola                (id_escola integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE forum                 (id_forum integer NOT NULL PRIMARY KEY, id_cidade integer);
CREATE TABLE protocolo_interessado (id_interessado integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE cemiterio                (id integer NOT NULL PRIMARY KEY, cidade_id_cidade integer);
CREATE TABLE cemiterio_causa_exumacao (id integer NOT NULL PRIMARY KEY, cidade_id_cidade integer);
CREATE TABLE cemiterio_causa_morte    (id integer NOT NULL PRIMARY KEY, cidade_id_cidade integer);
CREATE TABLE cemiterio_cobranca       (id integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE cemiterio_exumacao       (id integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE cemiterio_inumacao       (id integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE cemiterio_pessoa_tumulo  (id integer NOT NULL PRIMARY KEY, id_pessoa integer);
CREATE TABLE cemiterio_pessoa (
    id                integer NOT NULL PRIMARY KEY,
    pessoa_id_pessoa  integer REFERENCES pessoa (id_pessoa)
);
CREATE TABLE cemiterio_movimento (
    id                  integer NOT NULL PRIMARY KEY,
    pessoacemiterio_id  integer REFERENCES cemiterio_pessoa (id),
    cancelado           integer,
    dt_cancelamento     date
);
CREATE TABLE cemiterio_movimento_parcela (
    id                      integer NOT NULL PRIMARY KEY,
    movimento_id            integer REFERENCES cemiterio_movimento (id),
    vl_parcela              numeric(18,2),
    vl_parcela_ajustada     numeric(18,2),
    vl_pago                 numeric(18,2),
    dt_vencimento           date,
    dt_vencimento_alterada  date,
    nosso_numero            bigint,
    dt_banco                date,
    codigo_bar              varchar(60),
    retorno                 text
);

-- ---------------------------------------------------------------- custom SQL functions used by RegistroTributo
-- (bodies are guesses: strip punctuation from CPF/CNPJ / CEP)
CREATE OR REPLACE FUNCTION replace_cpf(text) RETURNS text LANGUAGE sql IMMUTABLE AS
$$ SELECT regexp_replace(coalesce($1, ''), '[^0-9]', '', 'g') $$;
CREATE OR REPLACE FUNCTION replace_numero(text) RETURNS text LANGUAGE sql IMMUTABLE AS
$$ SELECT regexp_replace(coalesce($1, ''), '[^0-9]', '', 'g') $$;

-- ---------------------------------------------------------------- seed rows the migrations need
INSERT INTO cidade (id_cidade, nome, uf) VALUES (1, 'CIDADE', 'SP');
INSERT INTO contabil_orgao (id_orgao, nome, id_cidade, tipo_orgao, funcao)
     VALUES ('020000', 'PREFEITURA MUNICIPAL DE EXEMPLO', 1, 'P', 'O');   -- v515 reads NOME, v517 reads ID_ORGAO
INSERT INTO usuario (id_usuario, nome, login) VALUES (1, 'ADMINISTRADOR', 'ADMIN');  -- v517 needs LOGIN='ADMIN'
INSERT INTO iptu_configuracao (id_iptu_configuracao, febraban) VALUES (1, 0);
INSERT INTO divida_configuracao (id_divida_configuracao, febraban, utilizar_boleto) VALUES (1, '0', 0);
INSERT INTO receita_diversa_configuracao (id_orgao, febraban, usacarne_tresvias, modeloguia) VALUES ('020000', '0', 0, 0);
-- rows the screens need on a new database: a reason to pay (0) and to cancel (1) a receita diversa parcela
-- (DlgBaixaParcela, MovimentoMotivoCancelamento), a division for Juros e Multa, and the tables of this module's
-- cadastros that Campos Dinâmicos attaches fields to
INSERT INTO receita_diversa_motivo (id_motivo, descricao, tipo) VALUES (1, 'PAGAMENTO', 0), (2, 'LANÇAMENTO INDEVIDO', 1);
INSERT INTO iptu_divisao (id_divisao, descricao) VALUES (1, 'GERAL');
INSERT INTO dinamico_tabela (tabela, nome) VALUES ('pessoa', 'Pessoa'), ('imovel', 'Imóvel');
