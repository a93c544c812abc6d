-- Example data for the README: one company, five clients, invoices due in 5 days on Banco do
-- Brasil (001) and Bradesco (237, one of them on automatic debit) and notes of two clients.
-- Load it after the three schema files; run from the project root (the layout paths are relative).

USE adapter_terceiros;
INSERT INTO TB_Cidade VALUES (1, 'Campinas', 'SP');
INSERT INTO TB_Bairro VALUES (1, 'Centro', 1), (2, 'Cambui', 1);
INSERT INTO TB_TipoLogradouro VALUES (1, 'Rua'), (2, 'Avenida');
INSERT INTO TB_Endereco VALUES (1, 2, 'Brasil', '13010000', 1), (2, 1, 'das Flores', '13024000', 2);
INSERT INTO TB_Pessoa VALUES (1, 'Empresa Exemplo Telecom Ltda', 'Exemplo Telecom', '11222333000181', '123456789', 1);
INSERT INTO TB_Empresa VALUES (1, 1);
INSERT INTO TB_Telefone VALUES (1, 1, 2, '1932321000');
INSERT INTO TB_EnderecoPessoa VALUES (1, 1, 1, '1000');

USE adapter_comercial;
INSERT INTO TB_Configuracoes VALUES ('EMAIL_GESTOR_FINANCEIRO', 'gestor@empresa.example');
INSERT INTO TB_CFOP VALUES (1, '5307', 'Prestacao de servico de comunicacao');
INSERT INTO TB_TipoContato VALUES (1, 'Financeiro');
INSERT INTO TB_TributacaoFederal VALUES (1, 'Simples Nacional');
-- Clients: Ana has one address, Bruno several, Carla a wrong one, Daniel none, Elisa pays by
-- automatic debit.
INSERT INTO TB_Cliente VALUES
	(1, 'Ana Souza', 'ana@cliente.example', '12345678909', NULL, '123456789', NULL, '19988887777', 1, 1),
	(2, 'Bruno Lima Comercio', 'bruno@cliente.example', NULL, '44555666000181', NULL, '987654321', '1933334444', 1, 1),
	(3, 'Carla Dias', 'carla.cliente.example', '98765432100', NULL, NULL, NULL, NULL, 1, 1),
	(4, 'Daniel Rocha', NULL, '11144477735', NULL, NULL, NULL, NULL, 1, 1),
	(5, 'Elisa Martins', 'elisa@cliente.example', '22233344405', NULL, NULL, NULL, NULL, 1, 1);
INSERT INTO TB_ContatoCliente VALUES (1, 2, 1, 'financeiro@bruno.example'), (2, 2, 1, 'contas@bruno.example');
INSERT INTO TB_EnderecoCliente VALUES
	(1, 2, 10, 'Apto 1', 'PADRAO'), (2, 2, 20, NULL, 'PADRAO'), (3, 2, 30, NULL, 'PADRAO'),
	(4, 2, 40, NULL, 'PADRAO'), (5, 2, 50, NULL, 'PADRAO');
INSERT INTO TB_Tecnologia VALUES (1, 'Fibra');
INSERT INTO TB_Velocidade VALUES (1, '300 Mega');
INSERT INTO TB_VelocidadeConexaoRadius VALUES (1, 1);
INSERT INTO TB_DadosRedeContrato VALUES (1, 1);
INSERT INTO TB_Plano VALUES (1, 'Internet Fibra', 1), (2, 'Internet Empresarial', 1);
INSERT INTO TB_Contrato VALUES
	(1, 1, 1, NULL, 1, NULL, 'Obrigado por ser nosso cliente.'), (2, 2, 2, NULL, NULL, 'Empresa optante pelo Simples Nacional', NULL),
	(3, 3, 1, NULL, NULL, NULL, NULL), (4, 4, 1, NULL, NULL, NULL, NULL), (5, 5, 1, NULL, NULL, NULL, NULL);
INSERT INTO TB_EnderecoContrato VALUES (1, 1, 1), (2, 2, 2), (3, 3, 3), (4, 4, 4), (5, 5, 5);
INSERT INTO TB_DadosFinanceiroContrato VALUES (1, 1, 5.0), (2, 2, NULL);
-- Email models: 1 sends the slip attached, 2 only the digitable line, 3 is for the notes.
INSERT INTO TB_ModeloEmail VALUES
	(1, 'Sua fatura chegou', '<p>Ola [NOME_CLIENTE],</p><p>Segue em anexo a fatura de [NOME_PLANO], vencimento [DATA_VENCIMENTO], valor [VALOR].</p><p>Linha digitavel: [LINHA_DIGITAVEL]</p>', 1),
	(2, 'Sua fatura chegou', '<p>Ola [NOME_CLIENTE],</p><p>Sua fatura de [NOME_PLANO] vence em [DATA_VENCIMENTO], valor [VALOR], nosso numero [NUMERO_BOLETO].</p><p>Linha digitavel: [LINHA_DIGITAVEL]</p>', 0),
	(3, 'Nota fiscal', '<p>Ola [NOME_CLIENTE],</p><p>Segue em anexo sua nota fiscal.</p>', 0);

USE adapter_financeiro;
INSERT INTO TB_Configuracoes VALUES
	('ID_USUARIO_ENVIO_AUTOMATICO_ROTINAS', '1'),
	('REMETENTE_EMAILS_FINANCEIRO', 'financeiro@empresa.example'),
	('PATH_LAYOUT_ARQUIVOS_NF', 'target/layouts'),
	('PATH_LAYOUT_ARQUIVOS_REMESSA_RETORNO_FATURA', 'target/layouts'),
	('IMPRIME_SVA_INCLUSO_FATURA', '0'),
	('IMPRIME_DEMONSTRATIVO_DEBITO_AUTOMATICO', '1'),
	('EXIBE_INFORMACAO_CONTRATO_NO_ITEM_NOTA', '1');
INSERT INTO TB_Banco VALUES (1, '001', 'Banco do Brasil S.A.'), (2, '237', 'Banco Bradesco S.A.');
INSERT INTO TB_ContaFinanceira VALUES
	(1, 1, '1234', '5', '12345', '6', '1234567', NULL),
	(2, 2, '1234', '5', '123456', '7', '1234567', NULL);
INSERT INTO TB_InstrucaoBancaria (IDContaFinanceira, Texto, Ordem, Tipo) VALUES
	(1, 'Pagavel em qualquer banco ate o vencimento', 0, 'LOCAL_PAGAMENTO'),
	(1, 'Nao receber apos 30 dias do vencimento', 1, 'PADRAO'),
	(1, 'Apos o vencimento multa de [MULTA%]% (R$ [MULTARS]) e juros de R$ [JUROSRS] ao dia', 3, 'INSTRUCAO_MULTA'),
	(1, 'Desconto de R$ [VALOR_TOTAL] para pagamento ate o vencimento', 2, 'PAGAMENTO_ADIANTADO'),
	(1, 'Desconto [DESCRICAO] parcela [PARCELA_CORRENTE]/[PARCELA_TOTAL] de R$ [VALOR_PARCELA]', 4, 'DESCONTO'),
	(1, 'Sr. Caixa, nao receber em cheque', 5, 'INSTRUCAO_SACADO'),
	(1, 'Consta em aberto fatura anterior', 6, 'ATRASO_MENSALIDADE'),
	(2, 'Pagavel preferencialmente no Bradesco', 0, 'LOCAL_PAGAMENTO'),
	(2, 'Apos o vencimento multa de [MULTA%]%', 1, 'INSTRUCAO_MULTA'),
	(2, 'Alteracao: [OCORRENCIA]', 2, 'ALTERACAO'),
	(2, 'Bem-vindo! Esta e sua primeira fatura.', 3, 'PRIMEIRA_FATURA');
-- Forms of payment: 1 and 2 are slips, 3 is automatic debit (ids listed in conf.properties).
INSERT INTO TB_FormaCobranca (IDFormaCobranca, Descricao, Ativa, IDContaFinanceira, DebitoAutomatico, PercentualMulta, PercentualJuros,
		CodigoConvenio, CodigoTransmissao, CodigoCarteiraFatura, LayoutFatura, Operacao) VALUES
	(1, 'Boleto Banco do Brasil', 1, 1, 0, 2, 1, NULL, '1234567', 17, 'BoletoTemplateSemSacadorAvalista.pdf', NULL),
	(2, 'Boleto Bradesco', 1, 2, 0, 2, 1, NULL, '7654321', 9, 'BoletoTemplateSemSacadorAvalista.pdf', NULL),
	(3, 'Debito automatico Bradesco', 1, 2, 1, 2, 1, '998877', NULL, 9, 'BoletoTemplateSemSacadorAvalista.pdf', NULL);
INSERT INTO TB_ArquivoRemessa VALUES (1);
INSERT INTO TB_Fatura (IDFatura, IDCliente, IDEmpresa, IDFormaCobranca, IDArquivoRemessa, DataLancamento, DataVencimento, Valor,
		IsCancelado, NumeroBoleto, NumeroDocumento) VALUES
	(1, 1, 1, 1, 1, CURDATE() - INTERVAL 20 DAY, CURDATE() + INTERVAL 5 DAY, 99.90, 0, '101', '101'),
	(2, 2, 1, 2, 1, CURDATE() - INTERVAL 20 DAY, CURDATE() + INTERVAL 5 DAY, 149.90, 0, '1022', '102'),
	(3, 3, 1, 1, 1, CURDATE() - INTERVAL 20 DAY, CURDATE() + INTERVAL 5 DAY, 99.90, 0, '103', '103'),
	(4, 4, 1, 2, 1, CURDATE() - INTERVAL 20 DAY, CURDATE() + INTERVAL 5 DAY, 99.90, 0, '1044', '104'),
	(5, 5, 1, 3, 1, CURDATE() - INTERVAL 20 DAY, CURDATE() + INTERVAL 5 DAY, 99.90, 0, '1055', '105'),
	-- an earlier invoice of Ana, overdue and unpaid
	(6, 1, 1, 1, 1, CURDATE() - INTERVAL 50 DAY, CURDATE() - INTERVAL 25 DAY, 99.90, 0, '100', '100');
INSERT INTO TB_FaturamentoDesconto VALUES (1, 1, 30.0, 3, 1, 'fidelidade', 0, NULL);
INSERT INTO TB_OcorrenciaArquivoRemessa VALUES (1, 'Alteracao de vencimento');
INSERT INTO TB_FaturaAlterada VALUES (1, 2, 1);
INSERT INTO TB_ModeloNotaFiscal VALUES (1, 'NF Comunicacao', 'nota_fiscal.jasper', NULL, NULL, '1', 22, 1, 'NOTA FISCAL DE SERVICO DE COMUNICACAO');
INSERT INTO TB_Composicao (IDComposicaoServico, IDEmpresa, DescricaoFiscal, ICMS, ISS, IDModeloNotaFiscal) VALUES (1, 1, 'Internet', 18, 0, 1);
INSERT INTO TB_Nota VALUES
	(1, 1, CURDATE() + INTERVAL 5 DAY, NOW(), 99.90, 5001, 1, NULL, 'N', '0123456789abcdef0123456789abcdef', 1),
	(2, 2, CURDATE() + INTERVAL 5 DAY, NOW(), 100.00, 5002, 1, NULL, 'N', '1123456789abcdef0123456789abcdef', 1),
	(3, 2, CURDATE() + INTERVAL 5 DAY, NOW(), 49.90, 5003, 1, NULL, 'N', '2123456789abcdef0123456789abcdef', 1);
INSERT INTO TB_ItemNota (IDItemNota, IDNota, Descricao, ValorItem, BaseICMS, ValorICMS, AliquotaICMS, AliquotaPIS, AliquotaCOFINS) VALUES
	(1, 1, 'Internet Fibra', 99.90, 99.90, 17.98, 18, 0, 0),
	(2, 2, 'Internet Empresarial', 100.00, 100.00, 18.00, 18, 0, 0),
	(3, 3, 'Internet Empresarial', 49.90, 49.90, 8.98, 18, 0, 0);
INSERT INTO TB_FaturamentoMes (IDFormaCobranca, IDContrato, DataVencimento, Descricao, Valor, Desconto, IDFatura, IDCliente, IDItemNota, IDComposicao) VALUES
	(1, 1, CURDATE() + INTERVAL 5 DAY, 'Internet Fibra (01/11 a 30/11)', 99.90, NULL, 1, 1, 1, 1),
	(2, 2, CURDATE() + INTERVAL 5 DAY, 'Internet Empresarial (01/11 a 30/11)', 100.00, NULL, 2, 2, 2, 1),
	(2, 2, CURDATE() + INTERVAL 5 DAY, 'Internet Empresarial adicional (01/11 a 30/11)', 49.90, NULL, 2, 2, 3, 1),
	(1, 3, CURDATE() + INTERVAL 5 DAY, 'Internet Fibra (01/11 a 30/11)', 99.90, NULL, 3, 3, NULL, 1),
	(2, 4, CURDATE() + INTERVAL 5 DAY, 'Internet Fibra (01/11 a 30/11)', 99.90, NULL, 4, 4, NULL, 1),
	(3, 5, CURDATE() + INTERVAL 5 DAY, 'Internet Fibra (01/11 a 30/11)', 99.90, NULL, 5, 5, NULL, 1),
	(1, 1, CURDATE() - INTERVAL 25 DAY, 'Internet Fibra (01/10 a 31/10)', 99.90, NULL, 6, 1, NULL, 1);
