-- One invoice of Ana (contract 1) on each bank code the routine names, due on a fixed date so that
-- the digitable lines are fixed too. 001 and 237 use the example's forms of payment 1 and 2.
USE adapter_financeiro_teste;
INSERT INTO TB_Banco VALUES (3, '004', 'Banco do Nordeste'), (4, '033', 'Santander'), (5, '104', 'Caixa'), (6, '246', 'ABC Brasil'),
	(7, '341', 'Itau'), (8, '422', 'Safra'), (9, '748', 'Sicredi'), (10, '756', 'Sicoob');
INSERT INTO TB_ContaFinanceira VALUES (3, 3, '1234', '5', '1234567', '8', '1234567', '8'), (4, 4, '1234', '5', '123456', '7', '1234567', NULL),
	(5, 5, '1234', '0', '123456', '7', '123456', '7'), (6, 6, '0001', '5', '123456', '7', '1234567', '8'), (7, 7, '1234', '0', '12345', '6', '12345', NULL),
	(8, 8, '1234', '5', '123456', '9', '123456', NULL), (9, 9, '1234', '0', '12345', '6', '12345', NULL), (10, 10, '1234', '0', '12345', '6', '123456', NULL);
INSERT INTO TB_FormaCobranca (IDFormaCobranca, Descricao, IDContaFinanceira, DebitoAutomatico, PercentualMulta, PercentualJuros, CodigoTransmissao,
		CodigoCarteiraFatura, LayoutFatura, Operacao) VALUES
	(4, 'BNB', 3, 0, 2, 1, '1', 21, 'BoletoTemplateSemSacadorAvalista.pdf', NULL), (5, 'Santander', 4, 0, 2, 1, '1', 101, 'BoletoTemplateSemSacadorAvalista.pdf', NULL),
	(6, 'Caixa', 5, 0, 2, 1, '1', 14, 'BoletoTemplateSemSacadorAvalista.pdf', NULL), (7, 'ABC', 6, 0, 2, 1, '1', 110, 'BoletoTemplateSemSacadorAvalista.pdf', '1234567'),
	(8, 'Itau', 7, 0, 2, 1, '1', 109, 'BoletoTemplateSemSacadorAvalista.pdf', NULL), (9, 'Safra', 8, 0, 2, 1, '1', 1, 'BoletoTemplateSemSacadorAvalista.pdf', NULL),
	(10, 'Sicredi', 9, 0, 2, 1, '1', 1, 'BoletoTemplateSemSacadorAvalista.pdf', '12'), (11, 'Sicoob', 10, 0, 2, 1, '1', 1, 'BoletoTemplateSemSacadorAvalista.pdf', NULL);
INSERT INTO TB_Fatura (IDFatura, IDCliente, IDEmpresa, IDFormaCobranca, IDArquivoRemessa, DataLancamento, DataVencimento, Valor, IsCancelado, NumeroBoleto,
		NumeroDocumento) VALUES
	(11, 1, 1, 1, 1, '2026-12-01', '2027-01-11', 10, 0, '12345', '11'), (12, 1, 1, 4, 1, '2026-12-01', '2027-01-11', 10, 0, '12345', '12'),
	(13, 1, 1, 5, 1, '2026-12-01', '2027-01-11', 10, 0, '12345', '13'), (14, 1, 1, 6, 1, '2026-12-01', '2027-01-11', 10, 0, '140000000012345', '14'),
	(15, 1, 1, 2, 1, '2026-12-01', '2027-01-11', 10, 0, '12345', '15'), (16, 1, 1, 7, 1, '2026-12-01', '2027-01-11', 10, 0, '12345', '16'),
	(17, 1, 1, 8, 1, '2026-12-01', '2027-01-11', 10, 0, '12345', '17'), (18, 1, 1, 9, 1, '2026-12-01', '2027-01-11', 10, 0, '12345', '18'),
	(19, 1, 1, 10, 1, '2026-12-01', '2027-01-11', 10, 0, '241234567', '19'), (20, 1, 1, 11, 1, '2026-12-01', '2027-01-11', 10, 0, '12345', '20');
INSERT INTO TB_FaturamentoMes (IDContrato, Descricao, Valor, IDFatura, IDCliente, IDComposicao)
	SELECT 1, 'Internet Fibra (01/12 a 31/12)', 10, IDFatura, 1, 1 FROM TB_Fatura WHERE IDFatura > 10;
