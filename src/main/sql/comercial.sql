-- Schema of the comercial database (MariaDB): clients, contracts, plans, email models and its
-- own settings.

CREATE TABLE TB_Configuracoes (
	ChaveConfiguracao VARCHAR(100) NOT NULL PRIMARY KEY,
	ValorConfiguracao VARCHAR(255)
);

CREATE TABLE TB_CFOP (
	IDCFOP BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	NumeroCFOP VARCHAR(10),
	Descricao VARCHAR(255)
);

CREATE TABLE TB_Cliente (
	IDCliente BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Nome VARCHAR(150) NOT NULL,
	EndEmail VARCHAR(150),
	CPF VARCHAR(14),
	CNPJ VARCHAR(18),
	RG VARCHAR(20),
	InscricaoEstadual VARCHAR(20),
	TelefoneFixo VARCHAR(20),
	IDCFOP BIGINT,
	EnviaNotaFiscalPorEmail TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE TB_TipoContato (
	IDTipoContato BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Descricao VARCHAR(100)
);

CREATE TABLE TB_ContatoCliente (
	IDContatoCliente BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDCliente BIGINT NOT NULL,
	IDTipoContato BIGINT,
	Email VARCHAR(150)
);

-- IDEndereco points at TB_Endereco of the terceiros database.
CREATE TABLE TB_EnderecoCliente (
	IDEnderecoCliente BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDEndereco BIGINT,
	NumEndereco BIGINT,
	ComplementoEndereco VARCHAR(100),
	TipoEndereco VARCHAR(20)
);

CREATE TABLE TB_Tecnologia (
	IDTecnologia BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DescricaoTecnologia VARCHAR(100)
);

CREATE TABLE TB_Plano (
	IDPlano BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DescricaoPlano VARCHAR(150),
	IDTecnologia BIGINT
);

CREATE TABLE TB_PacotePlano (
	IDPacotePlano BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Descricao VARCHAR(150)
);

CREATE TABLE TB_ContratoPacote (
	IDContratoPacote BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDPacote BIGINT
);

CREATE TABLE TB_Velocidade (
	IDVelocidade BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Descricao VARCHAR(50)
);

CREATE TABLE TB_VelocidadeConexaoRadius (
	IDVelocidadeConexaoRadius BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDVelocidade BIGINT
);

CREATE TABLE TB_DadosRedeContrato (
	IDDadosRedeContrato BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDVelocidadeConexaoRadius BIGINT
);

CREATE TABLE TB_Contrato (
	IDContrato BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDCliente BIGINT NOT NULL,
	IDPlano BIGINT NOT NULL,
	IDContratoPacote BIGINT,
	IDDadosRedeContrato BIGINT,
	ObservacaoFiscal VARCHAR(255),
	ObservacaoFatura VARCHAR(255)
);

CREATE TABLE TB_EnderecoContrato (
	IDEnderecoContrato BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDContrato BIGINT NOT NULL,
	IDEnderecoCliente BIGINT NOT NULL
);

CREATE TABLE TB_DadosFinanceiroContrato (
	IDDadosFinanceiroContrato BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	IDContrato BIGINT NOT NULL,
	DescontoPagamento DOUBLE
);

CREATE TABLE TB_TributacaoFederal (
	IDTributacaoFederal BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Descricao VARCHAR(255)
);

-- EnviaBoleto = 1 sends the slip PDF attached; any other value sends the digitable line only.
CREATE TABLE TB_ModeloEmail (
	IDModeloEmail BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Assunto VARCHAR(255),
	Mensagem TEXT,
	EnviaBoleto INT NOT NULL DEFAULT 0
);
