-- Schema of the financeiro database (MariaDB): invoices, notes, forms of payment, send logs and
-- the routine's settings.

CREATE TABLE TB_Configuracoes (
	ChaveConfiguracao VARCHAR(100) NOT NULL PRIMARY KEY,
	ValorConfiguracao VARCHAR(255)
);

CREATE TABLE TB_Banco (
	IDBanco BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Codigo VARCHAR(3) NOT NULL,
	Nome VARCHAR(100)
);

CREATE TABLE TB_ContaFinanceira (
	IDContaFinanceira BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDBanco BIGINT NOT NULL,
	Agencia VARCHAR(10),
	DVAgencia VARCHAR(2),
	ContaCorrente VARCHAR(20),
	DVContaCorrente VARCHAR(2),
	CodigoCedente VARCHAR(20),
	DVCodigoCedente VARCHAR(2)
);

CREATE TABLE TB_InstrucaoBancaria (
	IDInstrucaoBancaria BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDContaFinanceira BIGINT NOT NULL,
	Texto VARCHAR(255),
	Ordem INT NOT NULL DEFAULT 0,
	Tipo VARCHAR(30)
);

CREATE TABLE TB_FormaCobranca (
	IDFormaCobranca BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Descricao VARCHAR(100),
	Ativa TINYINT(1),
	IDContaFinanceira BIGINT,
	DebitoAutomatico TINYINT(1) DEFAULT 0,
	PercentualMulta INT NOT NULL DEFAULT 0,
	PercentualJuros INT NOT NULL DEFAULT 0,
	ISIsento TINYINT(1),
	IsPrePago TINYINT(1),
	NumeroSequencial BIGINT,
	CodigoConvenio VARCHAR(20),
	CodigoCarteira INT NOT NULL DEFAULT 0,
	CodigoTransmissao VARCHAR(30),
	IsSemRegistro TINYINT(1),
	CodigoCarteiraFatura INT NOT NULL DEFAULT 0,
	IsFaturaDigital TINYINT(1),
	IsCarne TINYINT(1),
	LayoutFatura VARCHAR(100),
	CNAB INT,
	MultaEmValorRemessa TINYINT(1),
	JurosEmValorRemessa TINYINT(1),
	Operacao VARCHAR(10)
);

CREATE TABLE TB_ArquivoRemessa (
	IDArquivoRemessa BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE TB_Fatura (
	IDFatura BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDCliente BIGINT NOT NULL,
	IDEmpresa BIGINT,
	IDFormaCobranca BIGINT NOT NULL,
	IDArquivoRemessa BIGINT,
	DataLancamento DATE,
	DataVencimento DATE NOT NULL,
	DataPagamento DATE,
	Valor DOUBLE NOT NULL,
	ValorPago DOUBLE,
	DescontoValorPago DOUBLE,
	IsCancelado TINYINT(1) NOT NULL DEFAULT 0,
	NumeroBoleto VARCHAR(20),
	NumeroDocumento VARCHAR(20)
);

CREATE TABLE TB_FaturaParcelamento (
	IDFaturaParcelamento BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDFatura BIGINT NOT NULL,
	IDContrato BIGINT NOT NULL,
	Descricao VARCHAR(255),
	Valor DOUBLE,
	ValorDesconto DOUBLE
);

CREATE TABLE TB_OcorrenciaArquivoRemessa (
	IDOcorrenciaArquivoRemessa BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Descricao VARCHAR(255)
);

CREATE TABLE TB_FaturaAlterada (
	IDFaturaAlterada BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDFatura BIGINT NOT NULL,
	IDOcorrenciaArquivoRemessa BIGINT NOT NULL
);

CREATE TABLE TB_FaturamentoDesconto (
	IDDesconto BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDContrato BIGINT NOT NULL,
	Valor DOUBLE,
	ParcelasDesconto INT,
	ParcelasFaturadas INT,
	Observacao VARCHAR(255),
	ISProcessado TINYINT(1) NOT NULL DEFAULT 0,
	UltimoVencimentoFaturado DATE
);

CREATE TABLE TB_Servico (
	IDServico BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Descricao VARCHAR(255)
);

CREATE TABLE TB_GrupoComposicaoNota (
	IDGrupoComposicaoNota BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Descricao VARCHAR(255),
	Ordem INT
);

CREATE TABLE TB_ModeloNotaFiscal (
	IDModeloNotaFiscal BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DescricaoModeloNotaFiscal VARCHAR(100),
	ArquivoJasperModeloNotaFiscal VARCHAR(100),
	IDServidorIntegracaoHomologacao BIGINT,
	IDServidorIntegracaoProducao BIGINT,
	SerieModeloNotaFiscal VARCHAR(10),
	CodigoModelo INT,
	IsConvenio115 TINYINT(1) NOT NULL DEFAULT 0,
	DescricaoComercial VARCHAR(100)
);

CREATE TABLE TB_Composicao (
	IDComposicaoServico BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDEmpresa BIGINT,
	DescricaoFiscal VARCHAR(18),
	PercentualValor DOUBLE,
	ICMS INT NOT NULL DEFAULT 0,
	ISS INT NOT NULL DEFAULT 0,
	PIS INT NOT NULL DEFAULT 0,
	Cofins INT NOT NULL DEFAULT 0,
	CSLL INT NOT NULL DEFAULT 0,
	IRRF INT NOT NULL DEFAULT 0,
	UnidadeMedida VARCHAR(10),
	IDModeloNotaFiscal BIGINT,
	ContraPartida BIGINT,
	IDServico BIGINT,
	IDGrupoComposicaoNota BIGINT,
	ExibeValorFatura TINYINT(1)
);

CREATE TABLE TB_Nota (
	IDNota BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDCliente BIGINT NOT NULL,
	Vencimento DATE,
	DataEmissao DATETIME,
	Valor DOUBLE,
	NumeroNF BIGINT,
	IDEmpresa BIGINT,
	DataCancelamento DATETIME,
	Situacao CHAR(1),
	ChaveCodificacaoDigital VARCHAR(64),
	IDModeloNotaFiscal BIGINT
);

CREATE TABLE TB_ItemNota (
	IDItemNota BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDNota BIGINT NOT NULL,
	Descricao VARCHAR(255),
	ValorItem DOUBLE,
	BaseICMS DOUBLE,
	ValorICMS DOUBLE,
	ValorIsentoICMS DOUBLE,
	ValorOutrosICMS DOUBLE,
	AliquotaICMS DOUBLE,
	BaseISS DOUBLE,
	ValorISS DOUBLE,
	BaseIRRF DOUBLE,
	ValorIRRF DOUBLE,
	BasePIS DOUBLE,
	ValorPIS DOUBLE,
	AliquotaPIS DOUBLE,
	BaseCOFINS DOUBLE,
	ValorCOFINS DOUBLE,
	AliquotaCOFINS DOUBLE,
	BaseCSLL DOUBLE,
	ValorCSLL DOUBLE
);

CREATE TABLE TB_FaturamentoMes (
	IDFaturamentoMes BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDFormaCobranca BIGINT,
	IDContrato BIGINT NOT NULL,
	DataVencimento DATE,
	Descricao VARCHAR(255),
	Valor DOUBLE,
	Desconto DOUBLE,
	DataGeracaoFaturamento DATE,
	IDUsuario BIGINT,
	IDFatura BIGINT,
	IDCliente BIGINT,
	FaturaUnica TINYINT(1),
	NotaUnica TINYINT(1),
	EmiteNotaFiscal TINYINT(1),
	QtdeUtilizada DOUBLE,
	IsCancelado TINYINT(1),
	IDItemNota BIGINT,
	IDComposicao BIGINT
);

CREATE TABLE TB_LogEnvioFatura (
	IDLogEnvioFatura BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDCliente BIGINT,
	IDFatura BIGINT,
	IDUsuario BIGINT,
	IDModeloEmail BIGINT,
	Acao TEXT,
	DataLog DATETIME
);

CREATE TABLE TB_LogEnvioNotaFiscal (
	IDLogEnvioNotaFiscal BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDCliente BIGINT,
	IDUsuario BIGINT,
	IDModeloEmail BIGINT,
	Acao TEXT,
	DataLog DATETIME
);
